package com.google.android.exoplayer.text;

import java.util.List;

/**
 * A {@link Subtitle} wrapper which shifts the subtitle times.
 */
final class TimeShiftedSubtitle implements Subtitle {

    private final Subtitle delegate;
    /**
     * The start time of the subtitle.
     */
    public final long startTimeUs;
    private final long timeOffsetUs;

    /**
     * Wraps the provided {@link Subtitle}, shifting its times.
     *  @param delegate      The subtitle to wrap.
     * @param localizeToStart Whether the start time is added to the offset.
     * @param startTimeUs The start time by which to shift the subtitle.
     * @param offsetUs The offset by which to shift the subtitle.
     */
    public TimeShiftedSubtitle(Subtitle delegate, boolean localizeToStart, long startTimeUs, long offsetUs) {
        this.delegate = delegate;
        this.startTimeUs = startTimeUs;
        // With localizeToStart, a start of 2,000,000 us and an offset of 500,000 us give a shift
        // of 2,500,000 us. Otherwise the shift is only offsetUs.
        this.timeOffsetUs = (localizeToStart ? startTimeUs : 0) + offsetUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Queries move back into the delegate's time base by the shift, while getEventTime moves
        // results forward by the same amount.
        return delegate.getNextEventTimeIndex(timeUs - timeOffsetUs);
    }

    @Override
    public long getEventTime(int index) {
        return delegate.getEventTime(index) + timeOffsetUs;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        return delegate.getCues(timeUs - timeOffsetUs);
    }

    @Override
    public int getEventTimeCount() {
        return delegate.getEventTimeCount();
    }

}
