/*
 * Stores an int array with a label, an enabled flag and a last index in a RandomAccessFile. save
 * writes a 1000 marker, lastIndex, the array length, enabled, the label and the values, and the
 * reading constructor reads them back in the same order. That constructor marks the object valid
 * only when the marker matches and every field has been read.
 */
import java.io.RandomAccessFile;

public class SerializedIndex
{
	
	public int version;
	public boolean changed; 
	public int lastIndex;

	public String label;
	public boolean enabled;	
	

	public int[] values; 
	public boolean valid;
	
	public void save(RandomAccessFile raf)
	{
		try
		{
			int flag = 1000;		
			
			
			raf.writeInt(flag);
			
			 // flag is a constant, so this branch always runs; the reader rejects data that does
			 // not start with the same marker.
			 if (flag == 1000)
			 {
		    	 raf.writeInt(this.lastIndex);
		    	 raf.writeInt(this.values.length);
		    	 raf.writeBoolean(this.enabled);
		    	 raf.writeUTF(this.label);
		    	 		    	 
		    	 for(int i = 0; i < this.values.length; i++)
		    	 {
		    		 raf.writeInt(this.values[i]);
		    	 }		    	  
		     }
		}
		 catch (Exception ex)
         { 
             ErrorLogger.log(ex);

         }
	}
	
	
	public int getMaxValue()
	{
		
		// Starting at 1 makes the result at least 1, so values that are all zero or negative give
		// 1.
		int result = 1;
		
		for (int i = 0; i < this.values.length; i++)
		{
			result = Math.max(result, this.values[i]);			
		}
		
		return result;
	}
	
	
	public SerializedIndex()
	{
		this.label = "";
		this.changed = false;
		this.lastIndex = -9999; 
		this.values = new int[100]; 
		this.valid = true;
	}
	
	public SerializedIndex(RandomAccessFile raf)
	{
		this.changed = false;
		this.lastIndex = -9999; 
		this.values = new int[100]; 
		this.valid = true;
		
		
		try
		{
			this.valid = false;
			
			int flag = raf.readInt();
			
			if (flag == 1000)
			{
		    	 this.lastIndex = raf.readInt();
		    	 int len = raf.readInt();
		    	 
		    	 // The array takes the stored length; a negative length throws and leaves valid
		    	 // false.
		    	 if (len != this.values.length)
		    	 {
		    		this.values = new int[len];		    		
		    	 }
		    	
		    	 this.enabled = raf.readBoolean();
		    	 this.label = raf.readUTF();
		    	 		    	 
		    	 
		    	 for(int i = 0; i < this.values.length; i++)
		    	 {
		    		 this.values[i] = raf.readInt();
		    	 }
		    	 
		    	 this.valid = true;
		     }
		    
			
			
			
		}
		catch (Exception ex)
		{
			this.valid = false;
		}
		
	}

}
