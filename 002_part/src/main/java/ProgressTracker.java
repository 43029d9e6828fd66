/*
 * Holds the progress of a running task for a reader that polls it. The task side calls setProgress
 * and the text setters. The reader calls isProgressChanged with consumeProgress and isSlotSet with
 * takeSlotText, so it picks up only what changed since its last read. Every method is synchronized
 * on the tracker, so the progress value, the slot list and both timestamps are shared under one
 * lock. Text goes into Option slots whose enabled flag means new text is waiting. describeElapsed
 * and estimateRemaining turn the timestamps and the progress into display text.
 */
import java.util.ArrayList;

public class ProgressTracker implements ProgressListener 
{
    /**
     * Indexes into slots; setMessage and setStatusText both write SLOT_MESSAGE, so the later call
     * wins.
     */
    public static final int SLOT_HEADER = 0;
    public static final int SLOT_SUBTITLE = 1;
    public static final int SLOT_MESSAGE = 2;
    public static final int SLOT_DETAIL = 3;
    public static final int SLOT_FOOTER = 4;
    
    protected long startTime;
    /**
     * Set at construction and by touch; estimateRemaining measures from this, not from startTime.
     */
    protected long lastUpdate;
    
    protected boolean cancelled;
    
    protected ArrayList<Option> slots;
    protected double progress;    
    /**
     * Set by setProgress and cleared by consumeProgress, so a reader sees each change once.
     */
    protected boolean progressChanged;
    
    private static final String strings[] = { decode(""), decode("") };
    static
    {
        // the elapsed-time text: elapsed time and free memory in MB (its encoded text was lost)
        strings[0] = "%s (%d MB free)";
    }
    
    // strings are stored XOR-encoded with a five-step key
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 28;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public ProgressTracker() 
    {
        int flag = Task.flag;
        startTime = System.currentTimeMillis();
        lastUpdate = System.currentTimeMillis();
        cancelled = false;
        
        slots = new ArrayList<Option>();
        progress = 0.0;
        progressChanged = false;
        
        try
        {
            // Slots are created up front because setSlotText and takeSlotText only get existing
            // entries; an index beyond the list throws and is logged.
            for (int i = 0; i < 4 + 4; i++)
            {
                Option text = new Option(this);
                slots.add(text);
                if (flag != 0)
                    break;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public synchronized long getStartTime()
    {
        return startTime;
    }
    
    public synchronized String describeElapsed()
    {
        try
        {
            long elapsed;
            
            // elapsed
            elapsed = (System.currentTimeMillis() - getStartTime());
            
            // to seconds
            String elapsedMessage = TimeFormat.formatDuration((int)elapsed / 1000);
            // Elapsed milliseconds are cut to whole seconds, and free memory is divided by
            // 1,000,000, so 523,000,000 free bytes shows as 523 MB. On any exception the message
            // is returned in place of the text.
            return String.format(strings[0], elapsedMessage, (int)(Runtime.getRuntime().freeMemory() / 1000000L));
        }
        catch (Exception err)
        {
            err.printStackTrace();
            return err.getMessage();
        }
    }
    
    public synchronized long getLastUpdate()
    {
        return lastUpdate;
    }
    
    public synchronized void touch()
    {
        lastUpdate = System.currentTimeMillis();
    }  
    
    public synchronized String estimateRemaining()
    {
        try
        {
            double curProgress = this.progress;
            // Below 0.1 percent no estimate is made, which also keeps the later division by
            // curProgress away from zero.
            if (curProgress < 0.1)
                return " ";
            else
            {
                long currentTime = System.currentTimeMillis();
                double dt = currentTime - getLastUpdate();
                // Treats the time since the last touch as the time spent on curProgress percent:
                // at 20 percent with 60,000 ms since touch, the rest is 60,000 × 80 / 20 = 240,000
                // ms, formatted as 240 seconds.
                double totalTime = dt * ((100.0 - curProgress) / curProgress);
                // Under five seconds since the last touch, a blank is returned instead of an
                // estimate.
                if (dt < 5000)
                    return " ";                
                
                return TimeFormat.formatDuration((int)totalTime / 1000) + strings[1];                
            }
        }
        catch (Exception err)
        {
            err.printStackTrace();
            return err.getMessage();
        }
    }
    
    public synchronized boolean isCancelled()
    {
        return cancelled;
    }
    
    public synchronized void setCancelled(boolean value)
    {
        cancelled = value;
    }
    
    public synchronized void setSlotText(int slot, String text)
    {
        try
        {
            // Null becomes empty text, so a slot that has been set never hands out null.
            if (text == null)
                text = "";
                
            // Enabling the slot marks its text as new for the next isSlotSet check.
            slots.get(slot).enabled = true;
            slots.get(slot).label = text;   
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
        }
    }
    
    public synchronized boolean isSlotSet(int slot)
    {
        try
        {
            return slots.get(slot).enabled;
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
            return false;
        }
    }
    
    public synchronized String takeSlotText(int slot)
    {
        try
        {
            // The flag is cleared before the text is read, so the same text is reported once until
            // it is set again.
            slots.get(slot).enabled = false;
            return slots.get(slot).label;
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
            return "";
        }
        
    }
    
    public synchronized boolean isProgressChanged()
    {
        return progressChanged;
    }
    
    public synchronized double consumeProgress()
    {
        progressChanged = false;
        return progress;
    }
    
    @Override
    public synchronized void setProgress(double p) 
    {
        // Clamps to 0 to 100: 150 is stored as 100 and -3 as 0. Every call marks the progress
        // changed, even when the value is the same.
        progress = Math.max(p, 0);
        progress = Math.min(progress, 100);
        progressChanged = true;
    }

    @Override
    public synchronized void setMessage(String text)
    {
       try
       {
           setSlotText(SLOT_MESSAGE, text);
       }
       catch (Exception err)
       {
           ErrorLogger.log(err);
       }
    }
    
    @Override
    public synchronized void setStatusText(String text) 
    {
       try
       {
           setSlotText(SLOT_MESSAGE, text);
       }
       catch (Exception err)
       {
           ErrorLogger.log(err);
       }
    }

    @Override
    public synchronized void setDetail(String text) 
    {
       try
       {
           setSlotText(SLOT_DETAIL, text);
       }
       catch (Exception err)
       {
           ErrorLogger.log(err);
       }
    }

    @Override
    public synchronized void setFooter(String text)
    {
       try
       {
           setSlotText(SLOT_FOOTER, text);
       }
       catch (Exception err)
       {
           ErrorLogger.log(err);
       }
    }

    @Override
    public synchronized void reset() 
    {
    }
}
