package com.google.android.exoplayer.text;

import java.util.List;

/**
 * A representation of a subtitle.
 */
public interface Subtitle {

    /**
     * Returns the index of the next event time which follows the specified time.
     *
     * @param timeUs The subtitle presentation time.
     */
    int getNextEventTimeIndex(long timeUs);

    /**
     * Gets the specified subtitle event time.
     *
     * @param index The index of the time to get.
     * @return The specified subtitle event time.
     */
    long getEventTime(int index);

    /**
     * Gets the cues for a given time.
     *
     * @param timeUs The time.
     * @return The cues for the specified time.
     */
    List<Cue> getCues(long timeUs);

    /**
     * Returns the count of event times contained within this {@link Subtitle}.
     *
     * @return The count of event times.
     */
    int getEventTimeCount();

  }
