/*
 * Worker thread that sends at most one queued request and then finishes. The constructor starts it
 * at once, and addTask wraps a copy of the map in a TaskRunnable on an unbounded queue. run takes
 * that task and executes it. It then passes the result and task name to the listener, unless close
 * was called meanwhile.
 */
package mobi.evnevik.android.fw3.ad;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.net.HitTask;
import mobi.evnevik.android.fw3.net.TaskCallback;
import mobi.evnevik.android.fw3.net.TaskHandle;
import mobi.evnevik.android.fw3.net.TaskResult;

public final class TaskThread extends Thread implements TaskHandle {

    private final LinkedBlockingQueue queue = new LinkedBlockingQueue();

    RequestSender requestSender;

    /**
     * All three flags are set together in the finally block after the first task is taken, or
     * after an interrupt.
     */
    private volatile boolean queueClosed = false;

    private volatile boolean stopped = false;

    private volatile boolean terminated = false;

    private TaskCallback listener;

    final Context context;

    /**
     * Because the thread starts inside the constructor, it may already be running before
     * setListener or addTask is called.
     */
    public TaskThread(final Context ctx) {
        super("TCCThreadV3");
        context = ctx;
        requestSender = new RequestSender(ctx);
        start();
    }

    /**
     * The interrupt wakes a thread blocked in take; the loop's finally block then marks the thread
     * terminated.
     */
    @Override
    public void close() {
        stopped = true;
        interrupt();
    }

    @Override
    public void addTask(final Map params) {
        final Map m = new HashMap(params);
        final long timestamp = System.currentTimeMillis();
        queue.add(new TaskRunnable(this, m, timestamp));
    }

    void setListener(final TaskCallback callback) {
        listener = callback;
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public boolean isTerminated() {
        return terminated;
    }

    @Override
    public void run() {
        try {
            // An interrupt during this sleep is only logged; if close has already set stopped, the
            // loop body never runs and terminated stays false.
            Thread.sleep(100);
        } catch (final InterruptedException e) {
            Logger.warn("sleep interrupted in " + getName() + " initialize");
        }
        Logger.info("TCC thread[" + getId() + "] start");

        // 每个线程只处理一个任务，结束后即关闭
        while (!stopped) {
            try {
                final Runnable r = (Runnable) queue.take();
                if (queueClosed) {
                    continue; // NOPMD
                }
                r.run();
                // A close during the request drops the result, so the listener is not called.
                if (stopped) {
                    Logger.info("TCC thread[" + getId() + "] was abandoned");
                    break;
                }
                if (r instanceof HitTask) {
                    final HitTask hitTask = (HitTask) r;
                    if (listener != null) {
                        final TaskResult result = hitTask.getResult();
                        final String task = hitTask.getTaskName();
                        listener.onTaskResult(result, task);
                    }
                }
            } catch (final InterruptedException e) {
                Logger.verbose(e.toString());
            } catch (final Throwable t) {
                Logger.info("Error on TCCThreadV3: " + Logger.getStackTrace(t));
                Logger.info("TCC is shutting down.");
            } finally {
                // Runs after the first iteration whatever its outcome, so the loop never takes a
                // second task.
                queueClosed = true;
                stopped = true;
                terminated = true;
                Logger.info("TCC thread[" + getId() + "] closed.");
            }
        }
    }
}
