public class WorkerThread extends Thread
{
  final RuntimeFlags2 owner;
  protected Task2 task;

  public WorkerThread(RuntimeFlags2 a0, Task2 a1)
  {
    this.owner = a0;
    this.task = a1;
  }

  /** The thread of a job: runs the task with the job's settings, keeping the job's record file (see Task2). */
  public WorkerThread(Task task, ReportWriter settings, ExecutionRecord record, String recordPath)
  {
    this(null, new Task2(task, settings, record, recordPath));
  }

  /** Stops the job's task. */
  public Canceller getCanceller()
  {
    return this.task;
  }

  public String getJobId()
  {
    return this.task.getJobId();
  }

  @Override
  public void run() {
    try {
      this.task.execute();
    } catch (Exception localException) {
      ErrorLogger.log(localException);
    }
  }
}
