/*
 * Shows the tasks held by WorkspaceManager as a ten-column Swing table. The model keeps only the
 * list of task ids. Each cell loads the ExecutionRecord for its row's id on every call, so values
 * follow the record's current state, while the set of rows changes only when refresh reloads the
 * ids. The constructor passes the model to WorkspaceManager and loads the ids. onTaskChanged and
 * cancelTasks both call refresh, which fires a full data change. Column 9 hands out the record
 * itself and is the only editable column, but setValueAt stores nothing.
 */
import java.util.ArrayList;
import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class TaskTableModel extends AbstractTableModel implements TaskListener 
{
    /**
     * Row order of the table; refresh replaces it whole, so a row index taken before a refresh may
     * name another task afterwards.
     */
    ArrayList<String> taskIds = new ArrayList<String>();
   
    private static final String[] strings = {
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode("")
    };
    static {
        // the separators of hours, minutes and seconds (their encoded text was lost)
        strings[3] = ":";
        // Both separators are set after the array is built, so formatElapsed and formatRemaining
        // join hours, minutes and seconds with a colon.
        strings[0] = ":";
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
                    key = 30;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 61;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public TaskTableModel()
    {
        try
        {
            WorkspaceManager.getInstance().storeEntry("", this);   // add listener
            // If WorkspaceManager throws here, the exception is logged and taskIds stays empty, so
            // the table shows no rows.
            refresh();
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
        }
    }
    
    public void refresh()
    {
        try
        {
            taskIds = WorkspaceManager.getInstance().listAll();
            // A full data change is fired because rows may have been added, removed or reordered.
            fireTableDataChanged();
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
        }
    }

    @Override
    public int getRowCount() 
    {
        return taskIds.size();  
    }
    
    @Override
    public int getColumnCount() 
    {
        // Must agree with getColumnName, getColumnClass and getValueAt, which each handle indexes
        // 0 to 9.
        return 10;
    }

    @Override    
    public String getColumnName(int columnIndex)
    {
        // Header order does not follow the order of the strings array; each column index is mapped
        // on its own.
        if (columnIndex == 0)
            return strings[7]; 
        else if (columnIndex == 1)
            return strings[8];
        else if (columnIndex == 2)
            return strings[6];
        else if (columnIndex == 3)
            return strings[13];
        else if (columnIndex == 4)
            return strings[12];
        else if (columnIndex == 5)
            return strings[4];
        else if (columnIndex == 6)
            return strings[11];
        else if (columnIndex == 7)
            return strings[9];
        else if (columnIndex == 8)
            return strings[10];
        else if (columnIndex == 9)
            return strings[5];
        else
            return "";
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) 
    {
        if (columnIndex == 0)
            return String.class;
        else if (columnIndex == 1)
            return String.class;
        else if (columnIndex == 2)
            return String.class;
        else if (columnIndex == 3)
            return int.class;
        else if (columnIndex == 4)
            return String.class;
        else if (columnIndex == 5)
            return String.class;
        else if (columnIndex == 6)
            return String.class;
        else if (columnIndex == 7)
            return String.class;
        else if (columnIndex == 8)
            return String.class;
        else if (columnIndex == 9)
            return ExecutionRecord.class;
        else
            return String.class;
    }
    
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) 
    {
        // Only column 9 can be edited.
        if (columnIndex == 9)
            return true;
        else
            return false;
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        try
        {
            String name = taskIds.get(rowIndex);
            // loadItem runs for every cell, so each repaint reads the record's latest state;
            // columns 0 to 6 give a blank or zero when it is null.
            ExecutionRecord record = WorkspaceManager.getInstance().loadItem(name);
            if (columnIndex == 0)
            {
                if (record == null)
                    return "";
                return record.getLabel();
            }
            else if (columnIndex == 1)
            {
                if (record == null)
                    return "";
                return record.getStatus().toString();
            }
            else if (columnIndex == 2)
            {
                if (record == null)
                    return 0;
                // Shows the live message while Working, the error text after a failure, and
                // nothing in any other state.
                if (record.getStatus() == ColumnIndex.Working)
                    return record.getMessage();
                else if (record.getStatus() == ColumnIndex.FinishedFailure)
                {
                    Exception error = record.getError();
                    if (error != null)
                        return strings[14] + error.getMessage();
                    else
                        return "";
                } 
                else
                    return "";
            }
            else if (columnIndex == 3)
            {
                if (record == null)
                    return "";
                // Progress is truncated, so 42.9 shows as 42.
                return (int)record.getProgress();
            }
            else if (columnIndex == 4)
            {
                if (record == null)
                    return "";
                Date time = record.getQueuedTime();
                // A Date at epoch zero is shown blank; a null Date throws, which is logged, and
                // the cell shows an empty string.
                if (time.getTime() == 0)
                    return "";
                return time.toString();
            }
            else if (columnIndex == 5)
            {
                if (record == null)
                    return "";
                Date time = record.getStartTime();
                if (time.getTime() == 0)
                    return "";
                return time.toString();
            }
            else if (columnIndex == 6)
            {
                if (record == null)
                    return "";
                Date time = record.getEndTime();
                if (time.getTime() == 0)
                    return "";
                return time.toString();
            }
            else if (columnIndex == 7)
            {
                // A running task measures from its start to its last update, and a finished one
                // from start to end.
                if (record.getStatus() == ColumnIndex.Working)
                    return formatElapsed(record.getStartTime(), record.getUpdateTime());
                else if (record.getStatus() == ColumnIndex.FinishedSuccess
                    || record.getStatus() == ColumnIndex.FinishedFailure
                    || record.getStatus() == ColumnIndex.FinishedHalted)
                {
                    return formatElapsed(record.getStartTime(), record.getEndTime());
                }
                else
                    return "";
            }
            else if (columnIndex == 8)
            {
                // A remaining-time estimate is given only while a task is Working.
                if (record.getStatus() == ColumnIndex.Working)
                    return formatRemaining(record.getStartTime(), record.getUpdateTime(), record.getProgress());
                else
                    return "";
            }
            else if (columnIndex == 9)
            {
                // The record itself goes to column 9, where an editor for ExecutionRecord can use
                // it.
                return record;
            }
            else
            {
                return "";
            }
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
            return "";
        }
    }

    @Override
    public void setValueAt(Object o, int i, int i1) 
    {
    }

    public void cancelTasks(int[] rows)
    {
        int flag = ExecutionRecord.flag;
        try
        {
            ArrayList<String> names = new ArrayList<String>();
            // A null selection does nothing.
            if (rows == null)
                return;
            for (int i = 0; i < rows.length; i++)
            {
                // Ids are collected before removal because removeAll followed by refresh changes
                // taskIds, and with it what each row index means.
                names.add(taskIds.get(rows[i]));
                if (flag != 0)
                    break;
            }
            
            WorkspaceManager.getInstance().removeAll(names);
            refresh();
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
        }
    }
    
    @Override
    public void onTaskChanged(String taskKey, ExecutionRecord oldValue, ExecutionRecord newValue) 
    {
        try
        {
            // Any task change reloads the whole id list rather than updating one row.
            refresh();
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
        }
    }
    
    String formatRemaining(Date start, Date cur, double progress)
    {
        String result = "";
        
        try
        {
            if (start == null)
                return "";
            if (cur == null)
                return "";
            
            // start and current time
            long dt = (cur.getTime() - start.getTime()) / 1000;
            double complProgress = 100.0 - progress;
            // At 100 percent or more, the finished text is returned instead of an estimate.
            if (complProgress <= 0)   // computation finished
                return strings[2];
            // With no progress yet there is no rate to scale, and this also avoids dividing by
            // zero.
            if (progress <= 0)   // nothing done yet, no estimate
                return "";
            
            // Assumes a constant rate: 120 seconds at 40 percent leaves 120 / 40 × 60 = 180
            // seconds.
            long remaining = (long)((double)dt / progress * complProgress);
            
            long sec = remaining % 60;
            long min = (remaining / 60) % 60;
            // 180 seconds gives hour 0, minute 3 and second 0; hours are not wrapped, and no part
            // is zero-padded.
            long hour = (remaining / 3600);
            
            result = strings[1] + 
            Long.toString(hour) + strings[3] + 
            Long.toString(min) + strings[0] + 
            Long.toString(sec);
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
        }
        
        // On an exception the result stays empty.
        return result;
    }

    String formatElapsed(Date start, Date cur)
    {
        String result = "";
        
        try
        {
            if (start == null)
                return "";
            if (cur == null)
                return "";
            
            // start and current time
            long dt = (cur.getTime() - start.getTime()) / 1000;
            
            // Splits whole seconds into parts: 3,725 seconds gives hour 1, minute 2 and second 5,
            // joined without zero padding.
            long sec = dt % 60;
            long min = (dt / 60) % 60;
            long hour = (dt / 3600);
            
            result = strings[1] + 
            Long.toString(hour) + strings[3] + 
            Long.toString(min) + strings[0] + 
            Long.toString(sec);
        }
        catch (Exception err)
        {
            ErrorLogger.log(err);
        }
        
        // A null date or an exception gives an empty string.
        return result;
    }

}
