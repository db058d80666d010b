/*
 * Singleton that turns ad requests, ad-show reports and user events into single-shot TaskThread
 * requests and acts on their results. Each report method builds a parameter map and stops the
 * thread kept for that kind of record. It then starts a new TaskThread with this object as
 * listener and queues the map. Results come back through onTaskResult on the worker thread. Parsed
 * show and click responses are posted to the main-looper handler as AdShowTask runs, event
 * responses update ClientManager, and request responses are saved through ServiceHelper. Until
 * init has stored a context, every report method returns without sending.
 */
package mobi.evnevik.android.fw3.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.ad.model.AdBean;
import mobi.evnevik.android.fw3.ad.model.AdConfig;
import mobi.evnevik.android.fw3.core.Logger;
import mobi.evnevik.android.fw3.net.TaskCallback;
import mobi.evnevik.android.fw3.net.TaskHandle;
import mobi.evnevik.android.fw3.net.TaskResult;
import mobi.evnevik.android.fw3.util.ClientManager;
import mobi.evnevik.android.fw3.util.EventType;
import mobi.evnevik.android.fw3.util.EvneVikUtils;
import mobi.evnevik.android.fw3.util.ServiceHelper;
import mobi.evnevik.android.fw3.util.StatHelper;
import mobi.evnevik.android.fw3.report.AdReportManager;

/**
 * 广告管理类
 */
public final class AdManager implements TaskCallback {

    /**
     * Created lazily on the first getInstance call.
     */
    private static AdManager instance;

    /**
     * Application context from the first successful init; null means not initialised, and the
     * report methods then do nothing.
     */
    private Context context;

    /**
     * Activity passed to the latest reportAdShow call; onTaskResult reads whatever is stored when
     * a show or click result arrives, not the value current when that request was made.
     */
    private Activity activity;

    /**
     * Handler on the main looper; AdShowTask runs are posted here so their dialogs are built on
     * the UI thread.
     */
    private Handler mainHandler;

    /**
     * Each record kind keeps its own thread field, so a new report of that kind stops the older
     * thread before replacing it.
     */
    private TaskHandle keepAliveTask;

    private TaskHandle adShowTask;

    private TaskHandle adClickTask;

    private TaskHandle statsTask;

    /**
     * Config from the last parsed show response; later passed to ClientManager with event
     * responses, and null until a show result has been parsed.
     */
    private AdConfig shownAd;

    private AdConfig clickedAd;

    private AdManager() {
    }

    /**
     * 将JSON解析为AdBean，失败时上报错误
     *
     * @param json
     *            广告数据
     * @return 解析结果，失败时为null
     */
    private static AdBean parseAdBean(final String json) {
        // Any exception from parsing is logged and reported with code -1, and the method returns
        // null; a null from AdBean.parse also ends here, because toString is then called on null.
        Logger.debug("CKUBean Parse");
        AdBean ckuBean = null;

        try {
            ckuBean = AdBean.parse(json);
            Logger.debug("CKUBean");
            Logger.debug(ckuBean.toString());
        } catch (final Exception e) {
            e.printStackTrace();
            StatHelper.reportError(-1, e.getMessage(), StatHelper.getErrorUrl());
        }
        return ckuBean;
    }

    /**
     * Only the first non-null context is kept and later calls change nothing, so the handler is
     * created once; the application context is kept instead of the caller's activity.
     */
    public synchronized void init(final Context ctx) {
        if (ctx == null) {
            Logger.info("Context cannot be null");
            return;
        }

        if (context == null) {
            context = ctx.getApplicationContext();
            mainHandler = new Handler(context.getMainLooper(), new AdMessageCallback(this));
        }
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Only TaskThread instances accept a listener; any other TaskHandle gets none, so its results
     * never reach onTaskResult.
     */
    private static void attachListener(final TaskHandle task, final TaskCallback listener) {
        if (task instanceof TaskThread) {
            ((TaskThread) task).setListener(listener);
        }
    }

    /**
     * Closing is skipped when the thread has already stopped or terminated, which is the normal
     * state once its single task is done.
     */
    private static void stopTask(final TaskHandle task) {
        Logger.debug("enter close thread");
        if (task != null && !task.isStopped() && !task.isTerminated()) {
            task.close();
            Logger.debug("execute close operation");
        }
    }

    /**
     * Sends a show record and a click record from one snapshot. Caller entries go in first, so
     * hitType, action, daction and e4 override caller keys of the same name. The click map copies
     * the show map, then replaces hitType, action and daction, keeping e4 and the caller entries.
     * For example, merge {"pos":"a"} gives a show map with pos, hitType SHOW and e4 from the
     * stored id's count, and a click map with the same pos and e4 but hitType CLICK and click
     * counters.
     */
    private synchronized void sendAdStats(final Activity act, final Map merge) {
        if (EvneVikUtils.checkContext(context) == false) {
            return; // NOPMD
        }

        // Stored before the requests are sent so onTaskResult can hand this activity to
        // AdShowTask.
        activity = act;

        final String storedId = EvneVikUtils.getStoredId(context);
        final int count = EvneVikUtils.getCountByName(context, storedId);

        final Map m = new HashMap();
        if (merge != null && !merge.isEmpty()) {
            m.putAll(merge);
        }

        m.put("hitType", EventType.SHOW);

        // The last argument selects show counters (true) here and click counters (false) for the
        // click map below.
        m.put("action", String.valueOf(EvneVikUtils.getActionCount(context, false, true)));
        m.put("daction",
                String.valueOf(EvneVikUtils.getDailyActionCount(context, false, true)));
        m.put("e4", Integer.toString(count));

        // 生成展示广告记录
        stopTask(adShowTask);
        // addTask copies the map, so the later edits in merge2 cannot reach the queued show
        // request.
        adShowTask = new TaskThread(context);
        attachListener(adShowTask, this);
        adShowTask.addTask(m);

        // 生成点击广告记录
        final Map merge2 = new HashMap(m);
        merge2.put("hitType", EventType.CLICK);
        merge2.put("action", String.valueOf(EvneVikUtils.getActionCount(context, false, false)));
        merge2.put("daction",
                String.valueOf(EvneVikUtils.getDailyActionCount(context, false, false)));
        stopTask(adClickTask);
        adClickTask = new TaskThread(context);
        attachListener(adClickTask, this);

        adClickTask.addTask(merge2);
    }

    public synchronized void reportAdShow(final Activity act, final Map merge) {
        sendAdStats(act, merge);
    }

    /**
     * Unlike sendAdStats, hitType is set before the caller map is merged, so a caller-supplied
     * hitType replaces EVENT.
     */
    public synchronized void reportEvent(final Map merge) {
        if (EvneVikUtils.checkContext(context) == false) {
            return; // NOPMD
        }

        final Map m = new HashMap();
        m.put("hitType", EventType.EVENT);
        if (merge != null && !merge.isEmpty()) {
            m.putAll(merge);
        }

        // 生成USER EVENT记录
        stopTask(statsTask);
        statsTask = new TaskThread(context);
        attachListener(statsTask, this);

        statsTask.addTask(m);
    }
    
    /**
     * 请求报告
     */
    public synchronized void reportAdRequest() {
        if (EvneVikUtils.checkContext(context) == false) {
        	return; // NOPMD
		}
		
		final Map m = new HashMap();
		m.put("hitType", EventType.REQUEST);
		// e4 here carries the stored use timestamp, not the count that show records send.
		m.put("e4", String.valueOf(EvneVikUtils.getUseTimestamp(context)));
		
		// 生成广告PING记录
		stopTask(keepAliveTask);
		keepAliveTask = new TaskThread(context);
		attachListener(keepAliveTask, this);
		keepAliveTask.addTask(m);
	}

    /**
     * Runs on the TaskThread worker thread after the request finishes, outside the manager's lock.
     * A successful result is dispatched by task name. A failed result reports its code and message
     * for show and click, and sends status 4 for requests. A null result is handled like a failure
     * with code -2. Event results are acted on only when successful.
     */
    @Override
    public void onTaskResult(final TaskResult hit, final String task) {
        if (hit != null && hit.isSuccess()) {
            if (EventType.SHOW[0].equals(task)) {
                // 展示广告
                final AdBean ckuBean = parseAdBean(hit.getBody());
                if (ckuBean != null) {
                    shownAd = ckuBean.getConfig();
                    long time = hit.getTime();
                    // Posting moves the dialog work onto the main thread; true marks a show
                    // record, and the click branch passes false.
                    mainHandler.post(new AdShowTask(activity, ckuBean, time, true));
                }
            } else if (EventType.CLICK[0].equals(task)) {
                // 展示广告
                final AdBean ckuBean = parseAdBean(hit.getBody());
                if (ckuBean != null) {
                    clickedAd = ckuBean.getConfig();
                    long time = hit.getTime();
                    mainHandler.post(new AdShowTask(activity, ckuBean, time, false));
                }
            } else if (EventType.EVENT[0].equals(task)) {
                final String response = hit.getBody();
                Logger.verbose(response);

                // ClientManager is initialised again for each event response and receives shownAd,
                // which is null if no show result has been parsed yet.
                ClientManager.getInstance().init(context);
                ClientManager.getInstance().setHandler(mainHandler);
                ClientManager.getInstance().updateConfig(response, shownAd);
            } else if (EventType.REQUEST[0].equals(task)) {
            	final String response = hit.getBody();
            	ServiceHelper.saveResponse(context, response);
            	ServiceHelper.notifyStatus(context, 6);
            }
        } else if (hit != null && !hit.isSuccess()) {
            if (EventType.SHOW[0].equals(task)) {
                AdReportManager.getInstance().reportResult(true, hit.getCode(), hit.getMessage());
            } else if (EventType.CLICK[0].equals(task)) {
                AdReportManager.getInstance().reportResult(false, hit.getCode(), hit.getMessage());
            } else if (EventType.REQUEST[0].equals(task)) {
                ServiceHelper.notifyStatus(context, 4);
            }
        } else {
            if (EventType.SHOW[0].equals(task)) {
                AdReportManager.getInstance().reportResult(true, -2, null);
            } else if (EventType.CLICK[0].equals(task)) {
                AdReportManager.getInstance().reportResult(false, -2, null);
            } else if (EventType.REQUEST[0].equals(task)) {
                ServiceHelper.notifyStatus(context, 4);
            }
        }
    }

}
