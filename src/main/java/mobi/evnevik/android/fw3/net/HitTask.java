package mobi.evnevik.android.fw3.net;

/**
 * A Runnable that performs one hit send. getResult exposes the TaskResult that send produced.
 */
public interface HitTask extends Runnable
{
    /**
     * get the task name of the HitTask (EventType.getTaskName).
     * @return task name of the hit.
     */
    String getTaskName();

    /**
     * get the task id of the HitTask.
     * @return task id, 0 when there is none.
     */
    long getTaskId();

    /**
     * Returns the send result of the HitTask.
     * @return TaskResult object contains return from server.
     */
    TaskResult getResult();
}
