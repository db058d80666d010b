package mobi.evnevik.android.fw3.exception;

import android.content.Context;

import java.util.List;

/**
 * Describes an exception as "Class (message) @ where {thread}". where is the first stack frame in
 * one of the given class prefixes, or the top frame when none matches.
 */
public final class DefaultExceptionParser implements ExceptionParser
{
    private final List<String> prefixes;

    public DefaultExceptionParser(Context context, List<String> prefixes)
    {
        this.prefixes = prefixes;
    }

    @Override
    public String describe(String threadName, Throwable t)
    {
        StringBuilder sb = new StringBuilder(t.getClass().getSimpleName());
        if (t.getMessage() != null) {
            sb.append(" (").append(t.getMessage()).append(')');
        }
        StackTraceElement where = findFrame(t.getStackTrace());
        if (where != null) {
            sb.append(" @ ").append(where.getClassName()).append('.')
                    .append(where.getMethodName()).append(':').append(where.getLineNumber());
        }
        sb.append(" {").append(threadName).append('}');
        return sb.toString();
    }

    private StackTraceElement findFrame(StackTraceElement[] trace)
    {
        for (StackTraceElement e : trace) {
            for (String prefix : prefixes) {
                if (e.getClassName().startsWith(prefix)) {
                    return e;
                }
            }
        }
        return trace.length > 0 ? trace[0] : null;
    }
}
