package apps;

/**
 * E-mail apps the feedback e-mail prefers, by package.
 */
public enum InstalledAppInfo {
    GMAIL("com.google.android.gm"),
    EMAIL_APP("com.android.email");

    /**
     * Must match the installed app's package name exactly to be found.
     */
    private final String packageName;

    InstalledAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
