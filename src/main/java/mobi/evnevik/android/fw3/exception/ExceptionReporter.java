package mobi.evnevik.android.fw3.exception;

import android.content.Context;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.ArrayList;
import java.util.List;

import mobi.evnevik.android.fw3.report.AdReportManager;
import mobi.evnevik.android.fw3.core.Logger;

/**
 * Handles uncaught exceptions and reports them.
 */
public final class ExceptionReporter implements UncaughtExceptionHandler
{
    private AdReportManager reporter;
    private UncaughtExceptionHandler defaultHandler;
    private Context context;
    private ExceptionParser parser;
    
    /**
     * Creates an {@link ExceptionReporter} which reports uncaught exceptions
     * and passes them to an existing {@link UncaughtExceptionHandler} for
     * handling.
     * 
     * @param reporter is the {@link AdReportManager} which receives the exception
     *        reports.
     * @param defaultHandler is a pre-existing {@link UncaughtExceptionHandler}
     *        which handles a thread's uncaught exceptions.
     */
    public ExceptionReporter(Context context, AdReportManager reporter,
                                             UncaughtExceptionHandler defaultHandler)
    {
        this.context = context;
        this.reporter = reporter;
        this.defaultHandler = defaultHandler;
        List<String> libPrefix = new ArrayList<String>();
        // The prefix list is empty, so the parser is built with no library prefixes.
        parser = new DefaultExceptionParser(context, libPrefix);
    }

    /**
     * The uncaughtException method is invoked when the given thread terminates
     * due to the given uncaught exception. Any exceptions thrown by this method
     * will be ignored by the Java Virtual Machine.
     * <p>
     * Exceptions will be reported to the {@link AdReportManager} and then the
     * exception will be passed to the pre-existing
     * {@link UncaughtExceptionHandler} for processing.
     * 
     * @param t the thread that has an uncaught exception.
     * @param e the exception that was thrown.
     */
    @Override
    public final void uncaughtException(Thread t, Throwable e)
    {
        if (parser != null) {
            final String description = parser.describe(t.getName(), e);
            Logger.info("Tracking Exception: " + description);
            // The report is flushed at once because the thread is dying, and the default handler
            // that runs next may end the process before any later send.
            reporter.addReport(description);
            reporter.flush();
        }
        // With no previous handler, the exception stops here once it has been reported.
        if (defaultHandler != null) {
            Logger.info("Passing exception to original handler.");
            // Reporting always comes before delegation, so a handler that ends the process cannot
            // drop the report.
            defaultHandler.uncaughtException(t, e);
        }
    }
}
