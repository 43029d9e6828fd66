public class WorkerThread extends Thread
{
  final RuntimeFlags2 owner;
  protected Task2 task;

  public WorkerThread(RuntimeFlags2 a0, Task2 a1)
  {
    this.owner = a0;
    this.task = a1;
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
