package mobi.evnevik.android.fw3.net;

/**
 * Hears the result of a hit; task is the hit's task name (EventType.getTaskName).
 */
public interface TaskCallback
{
    void onTaskResult(TaskResult result, String task);
}
