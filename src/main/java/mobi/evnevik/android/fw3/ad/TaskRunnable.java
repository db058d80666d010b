/*
 * One request queued on a TaskThread. run adds device, app and network values and the enqueue time
 * to its own copy of the parameters. It then sends them through the owner's RequestSender and
 * keeps the result for the thread's listener.
 */
package mobi.evnevik.android.fw3.ad;

import android.os.SystemClock;

import java.util.Map;

import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.net.HitTask;
import mobi.evnevik.android.fw3.net.TaskResult;
import mobi.evnevik.android.fw3.util.EventType;
import mobi.evnevik.android.fw3.util.NumberParser;
import mobi.evnevik.android.fw3.util.StatHelper;

final class TaskRunnable implements HitTask {

    final TaskThread owner;

    private final Map params;

    /**
     * Wall-clock time taken in addTask; sent as e_dt and passed to dispatchHit.
     */
    private final long createdAt;

    private long taskId;

    private TaskResult result;

    private String taskName;

    TaskRunnable(final TaskThread o, final Map p, final long t) {
        owner = o;
        params = p;
        createdAt = t;
    }

    /**
     * Null until run completes; TaskThread reads it only after run returns, as it does taskName
     * and taskId.
     */
    @Override
    public TaskResult getResult() {
        return result;
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public long getTaskId() {
        return taskId;
    }

    @Override
    public void run() {
        // Name and id are read before the device, app and network entries are added, so only the
        // caller's keys decide them.
        taskName = EventType.getTaskName(params);
        taskId = NumberParser.parseLong(params.get("task_id"));
        Logger.verbose("task(" + taskName + ") start");
        final long start = SystemClock.elapsedRealtime();
        StatHelper.putDeviceParams(owner.context, params);
        StatHelper.putAppParams(owner.context, params);
        StatHelper.putNetworkParams(owner.context, params);
        params.put("e_dt", String.valueOf(createdAt));
        result = owner.requestSender.dispatchHit(params, createdAt,
                EventType.buildUrl(owner.context, params));
        final long end = SystemClock.elapsedRealtime();
        Logger.verbose("task(" + taskName + ") end, take " + (end - start) + " ms");
    }

}
