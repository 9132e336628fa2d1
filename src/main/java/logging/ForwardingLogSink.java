/*
 * Abstract sink that passes every log call unchanged to a wrapped LogSink; subclasses still have
 * to supply isLoggable to decide the filtering.
 */
package logging;

public abstract class ForwardingLogSink implements FilterableLogSink {

    private final LogSink delegate;

    public ForwardingLogSink(LogSink delegate) {
        this.delegate = LogUtils.requireNonNull(delegate);
    }

    @Override
    public void log(int priority, String tag, String message) {
        delegate.log(priority, tag, message);
    }
}
