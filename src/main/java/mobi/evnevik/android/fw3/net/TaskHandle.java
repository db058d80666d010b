package mobi.evnevik.android.fw3.net;

import java.util.Map;

/**
 * A worker that sends the hits queued with addTask.
 */
public interface TaskHandle
{
    void addTask(Map params);

    void close();

    boolean isStopped();

    boolean isTerminated();
}
