package mobi.evnevik.android.fw3.exception;

/**
 * Converts uncaught exceptions to a String description. Used by
 * {@link ExceptionReporter} when an exception occurs.
 */
public interface ExceptionParser
{
    /**
     * Returns the text description of an uncaught Exception.
     * 
     * @param threadName the name of the thread that caused the exception.
     * @param t the throwable thrown by the thread.
     * @return the text description of the thread and throwable.
     */
    public String describe(String threadName, Throwable t);
}
