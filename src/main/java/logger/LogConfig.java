package logger;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * Console log format: thread info, method count and offset, and tag.
 */
public class LogConfig {
    /**
     * Package-private: LogHandler writes through it.
     */
    final FormatStrategy formatStrategy;

    private LogConfig(FormatStrategy formatStrategy) {
        this.formatStrategy = formatStrategy;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Each setter forwards to this library builder at once; build() turns the settings into
         * one strategy.
         */
        private final PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();

        public Builder setShowThread(boolean showThread) {
            builder.showThreadInfo(showThread);
            return this;
        }

        public Builder setMethodCount(int count) {
            builder.methodCount(count);
            return this;
        }

        public Builder setMethodOffset(int offset) {
            builder.methodOffset(offset);
            return this;
        }

        public Builder setTag(String tag) {
            builder.tag(tag);
            return this;
        }

        public LogConfig build() {
            return new LogConfig(builder.build());
        }
    }
}
