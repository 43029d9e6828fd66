import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Runs the tasks of a Broadcaster one after the other on its own thread (WaitDialog, ProgressPanel): each enabled task is
 * run with the runner's ProgressTracker (its name in the tracker's header slot); the table model lists the tasks with
 * their state, error message and run time. stopTask() stops the running task (when it may be stopped) and the tasks not
 * yet started.
 */
public class TaskRunner extends Thread {

    // the columns of the task table
    public final int firstWideColumn = 0;
    public final int mediumColumn = 1;
    public final int secondWideColumn = 2;
    public final int narrowColumn = 3;

    protected Broadcaster broadcaster = new Broadcaster();
    protected final ProgressTracker tracker = new ProgressTracker();
    protected final TaskTable tableModel = new TaskTable();

    // per task of the broadcaster: its state, and when it started and ended (ms)
    protected ColumnIndex[] states = new ColumnIndex[0];
    protected long[] started = new long[0];
    protected long[] ended = new long[0];
    protected volatile Task current;
    protected volatile boolean stopRequested = false;
    protected volatile boolean done = false;

    public TaskRunner() {
        super("TaskRunner");
    }

    public void setBroadcaster(Broadcaster broadcaster) {
        this.broadcaster = broadcaster;
        synchronized (this) {
            states = new ColumnIndex[broadcaster.size()];
            started = new long[broadcaster.size()];
            ended = new long[broadcaster.size()];
            for (int i = 0; i < states.length; i++) {
                states[i] = ColumnIndex.Queued;
            }
        }
        fireTableChanged();
    }

    public ProgressTracker getTracker() {
        return tracker;
    }

    public AbstractTableModel getTableModel() {
        return tableModel;
    }

    /** Starts running the tasks (once; later calls do nothing). */
    public synchronized void startTask() {
        if (getState() == Thread.State.NEW) {
            start();
        }
    }

    /** Stops the running task, when it may be stopped, and the tasks not yet started. */
    public void stopTask() {
        stopRequested = true;
        Task task = current;
        if (task != null && task.cancellable) {
            task.cancelled = true;
        }
        tracker.setCancelled(true);
    }

    /** Whether all the tasks have been run. */
    public boolean isDone() {
        return done;
    }

    @Override
    public void run() {
        try {
            for (int i = 0; i < states.length; i++) {
                Task task = broadcaster.getItem(i);
                if (task == null || !task.enabled) {
                    continue;
                }
                if (stopRequested) {
                    setState(i, ColumnIndex.FinishedHalted);
                    continue;
                }
                current = task;
                tracker.setSlotText(ProgressTracker.SLOT_HEADER, task.getName());
                tracker.setProgress(0.0);
                tracker.touch();
                setState(i, ColumnIndex.Working);
                task.cancelled = false;
                boolean ok = task.run(tracker);
                if (task.cancelled) {
                    setState(i, ColumnIndex.FinishedHalted);
                } else {
                    setState(i, ok ? ColumnIndex.FinishedSuccess : ColumnIndex.FinishedFailure);
                }
                current = null;
            }
            broadcaster.notifyListeners();
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            current = null;
            done = true;
        }
    }

    protected synchronized void setState(int index, ColumnIndex state) {
        if (state == ColumnIndex.Working) {
            started[index] = System.currentTimeMillis();
        } else if (started[index] > 0L) {
            ended[index] = System.currentTimeMillis();
        }
        states[index] = state;
        fireTableChanged();
    }

    protected void fireTableChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                tableModel.fireTableDataChanged();
            }
        });
    }

    /** The task table: name, state, error message and run time of each task. */
    protected class TaskTable extends AbstractTableModel {

        @Override
        public int getRowCount() {
            synchronized (TaskRunner.this) {
                return states.length;
            }
        }

        @Override
        public int getColumnCount() {
            return 4;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Task";
                case 1:
                    return "State";
                case 2:
                    return "Message";
                default:
                    return "Time";
            }
        }

        @Override
        public Object getValueAt(int row, int column) {
            synchronized (TaskRunner.this) {
                if (row >= states.length) {
                    return "";
                }
                Task task = broadcaster.getItem(row);
                switch (column) {
                    case 0:
                        return task == null ? "" : task.getName();
                    case 1:
                        return states[row].toString();
                    case 2:
                        return task != null && states[row] == ColumnIndex.FinishedFailure ? task.errorMessage : "";
                    default:
                        if (started[row] == 0L) {
                            return "";
                        }
                        long end = ended[row] > 0L ? ended[row] : System.currentTimeMillis();
                        return TimeFormat.formatDuration((int) ((end - started[row]) / 1000L));
                }
            }
        }
    }
}
