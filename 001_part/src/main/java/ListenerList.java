import java.lang.ref.WeakReference;
import java.util.ArrayList;

// This class creates a generic list of WeakReferences that can be added and removed.
public class ListenerList
{
	// The list itself.  All the entries the user has added thus far.
	protected ArrayList<WeakReference<PairVisitor>> listeners = new ArrayList();

	// Stop executing code in this class
    public static int stop = 0;

	// Loop through all references and notify them, from the last to the first.
	public void notifyListeners( Object sender, Object args )
	{
        int stop = ListenerList.stop;

        try
        {
			for (int i = listeners.size() - 1; i >= 0; i--) 
			{
				PairVisitor f;
				
				try 
				{
					// Get the current listener and notify it.  It may not exist anymore.
					f = listeners.get(i).get();
					if (f != null) 
					{
						try
						{
							f.accept(sender, args);

                            if (stop == 0)
								continue;
						}
						catch( Exception e )
						{
							throw e;
						}
					}

					// Remove references that point to nothing (and, when stopping, the last notified one).
					listeners.remove(i);
				}
				catch (Exception e) 
				{
					throw e;
				}

                if (stop != 0)
					break;
			}
		} 
		catch (Exception e) 
		{
			ErrorLogger.log(e);
		}
	}

	// Add a pair visitor callback reference to the current list.
	public void addListener( PairVisitor freindly )
	{
        int stop = ListenerList.stop;

        try
        {
			if (freindly == null)
				return;
			
			// Make sure not to add the same visitor twice.
			for (WeakReference<PairVisitor> w : listeners) 
			{
                
				// Already exists.
				if (freindly.equals(w.get()))
					return;
				
				// Stop early if requested.
				if( stop != 0 )
					break;
			}

			// Add the weak reference to the list.
			listeners.add(new WeakReference(freindly));
		} 
		catch (Exception e) 
		{
			ErrorLogger.log(e);
		}
	}
	
	// Delete all references.
	public void clearListeners()
	{
		listeners.clear();
	}
}
