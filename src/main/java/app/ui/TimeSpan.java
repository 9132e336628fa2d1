/*
 * TimeSpan holds an immutable number of seconds, two texts built once from it by UiUtils, and an
 * active flag. Equality uses the seconds alone.
 */
package app.ui;

public class TimeSpan {

    private final String longText;

    private final int seconds;

    private final String clockText;

    private final boolean active;

    public TimeSpan(int seconds, boolean active) {
        // 75 seconds gives the long text "1 m 15 s" and the clock text "01:15".
        this.longText = UiUtils.formatElapsed(seconds);
        this.seconds = seconds;
        this.clockText = UiUtils.formatDuration(seconds);
        this.active = active;
    }

    public String getClockText() {
        return clockText;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimeSpan span = (TimeSpan) o;

        // Spans with the same seconds are equal even when their active flags differ.
        return seconds == span.seconds;
    }

}
