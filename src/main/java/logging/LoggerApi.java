package logging;

public interface LoggerApi {
    /**
     * The implementation returns itself, so calls chain, e.g. tag("X").error("...").
     */
    LoggerApi tag(String tag);

    void error(String format, Object... args);

    void addSink(FilterableLogSink sink);

    void debugObject(Object object);
}
