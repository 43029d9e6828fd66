/*
 * Holds a list of Task items and a list of Observer2 listeners kept through weak references, and
 * calls each live listener when notifyListeners runs. Callers fill or clear the items, then call
 * notifyListeners; listeners read the items back through size and getItem. Every public method
 * except size catches exceptions and sends them to ErrorLogger instead of throwing.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class  Broadcaster{

  public Broadcaster(){
    this.items=new ArrayList<Task>();
    this.listeners=new ArrayList<WeakReference<Observer2>>();
  }

  public void clearItems(){
    try{
      this.items.clear();
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

  public void addItem(Task task){
    try{
      // Null tasks are dropped here, so this method never adds a null entry.
      if(task==null){
        return;
      }
      this.items.add(task);
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

  public int size(){
    return this.items.size();
  }

  public Task getItem(int index){
    try{
      // An index outside 0 to size()-1 makes get throw, which is logged and turned into a null
      // return.
      return this.items.get(index);
    }catch(Exception error){
      ErrorLogger.log(error);
      return null;
    }
  }

  public void addListener(Observer2 listener){
    try{
      if(listener==null){
        return;
      }
      // Only a weak reference is kept, so a listener that nothing else holds can be garbage
      // collected and is then skipped; callers must keep their own reference.
      this.listeners.add(new WeakReference<Observer2>(listener));
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

  public void clearListeners(){
    try{
      this.listeners.clear();
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

  public void notifyListeners(){
    int mode=Task.mode;
    try{
      for(WeakReference<Observer2>wrapper : this.listeners){
        try{
          Observer2 listener=wrapper.get();
          // A cleared reference yields null; it is skipped but stays in the list until
          // clearListeners.
          if(listener!=null){
            listener.onChanged(this);
          }
        }catch(Exception error){
          
          // Rethrowing hands the error to the outer catch, which logs it and ends the loop, so
          // listeners after the failing one are not notified.
          throw error;
        }
        
        // With Task.mode nonzero, at most the first listener entry is visited.
        if(mode!=0){
          break;
        }
      }
    }catch(Exception error){
      ErrorLogger.log(error);
    }
  }

  public boolean hasFlaggedItem(){
    int mode=Task.mode;
    try{
      for(Task item : this.items){
        // Returns true at the first flagged task; an empty list gives false, and with Task.mode
        // nonzero only the first task is checked.
        if(item.flagged){
          return true;
        }

        if(mode!=0){
          break;
        }
      }
      return false;
    }catch(Exception error){
      ErrorLogger.log(error);
      return false;
    }
  }

  protected ArrayList<Task>items;
  protected ArrayList<WeakReference<Observer2>>listeners;
}
