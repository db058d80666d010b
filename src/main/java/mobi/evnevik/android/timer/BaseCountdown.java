package mobi.evnevik.android.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Countdown to a finish instant on the elapsedRealtime clock. While running it calls onTick on the
 * main thread every 50 ms with the milliseconds left, and from the finish instant on it calls
 * onFinish once a second until stopped.
 */
public abstract class BaseCountdown
{

    public abstract void onTick(long remaining);

    public abstract void onFinish();

    /**
     * Sets the full duration and a finish instant that far from now. It does not start counting.
     */
    public final void setMillisInFuture(long millis)
    {
        millisInFuture = millis;
        remaining = millis;
        stopTime = SystemClock.elapsedRealtime() + millis;
    }

    public final void setStopTime(long time)
    {
        stopTime = time;
    }

    public final long getStopTime()
    {
        return stopTime;
    }

    /**
     * The time left that resume goes on from.
     */
    public final void setRemaining(long millis)
    {
        remaining = millis;
    }

    /**
     * Counts down to the finish instant already set.
     */
    public final void markRunning()
    {
        running = true;
        handler.removeCallbacks(loop);
        handler.post(loop);
    }

    /**
     * Counts down from the full duration.
     */
    public final void start()
    {
        stopTime = SystemClock.elapsedRealtime() + millisInFuture;
        remaining = millisInFuture;
        markRunning();
    }

    /**
     * Keeps the time left as of the last tick.
     */
    public final void pause()
    {
        running = false;
        handler.removeCallbacks(loop);
    }

    public final void resume()
    {
        if (!running)
        {
            stopTime = SystemClock.elapsedRealtime() + remaining;
            markRunning();
        }
    }

    public final void stop()
    {
        running = false;
        handler.removeCallbacks(loop);
    }

    public final void addTime(int millis)
    {
        millisInFuture += millis;
        remaining += millis;
        stopTime += millis;
    }

    /**
     * Brings a running countdown up to the clock and schedules the next call.
     */
    public final void tick()
    {
        if (!running)
            return;
        handler.removeCallbacks(loop);
        long left = stopTime - SystemClock.elapsedRealtime();
        if (left > 0)
        {
            remaining = left;
            onTick(left);
            if (running)
                handler.postDelayed(loop, Math.min(left, 50));
        } else
        {
            remaining = 0;
            onFinish();
            if (running)
                handler.postDelayed(loop, 1000);
        }
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable loop = new Runnable() {
        @Override
        public void run()
        {
            tick();
        }
    };
    long millisInFuture;
    long stopTime;
    long remaining;
    boolean running;
}
