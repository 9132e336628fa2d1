/*
 * Adapts a plain LogSink into a FilterableLogSink that accepts every priority and tag and forwards
 * each message unchanged to the wrapped sink.
 */
package logging;

public class UnconditionalLogSink implements FilterableLogSink {

    private final LogSink delegate;

    public UnconditionalLogSink(LogSink delegate) {
        this.delegate = LogUtils.requireNonNull(delegate);
    }

    @Override
    public void log(int priority, String tag, String message) {
        delegate.log(priority, tag, message);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
