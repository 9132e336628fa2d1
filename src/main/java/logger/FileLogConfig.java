package logger;

/**
 * Where and under which tag {@link FileLogHandler} writes.
 */
public class FileLogConfig {
    /**
     * Package-private: only FileLogHandler reads these.
     */
    final String tag;
    final String directory;

    private FileLogConfig(String tag, String directory) {
        this.tag = tag;
        this.directory = directory;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Used when setTag is never called; directory has no default and stays null.
         */
        private String tag = "Logger";
        private String directory;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public FileLogConfig build() {
            return new FileLogConfig(tag, directory);
        }
    }
}
