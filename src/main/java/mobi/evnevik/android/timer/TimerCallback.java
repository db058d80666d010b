package mobi.evnevik.android.timer;

/**
 * Called on each step of a repeating update.
 */
public interface TimerCallback
{

    void onTick();
}
