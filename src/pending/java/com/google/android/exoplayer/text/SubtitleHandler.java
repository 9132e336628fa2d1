/*
 * Decodes subtitle samples on the thread of the given looper. The caller fills getInputBuffer()
 * and calls decode(), which posts a message. handleMessage then parses the buffer on the looper
 * thread through the factory and stores the result under the object lock. The caller polls
 * isDecoding() and collects the result or error once with takeSubtitle(). setTimes goes through
 * the same message queue, so offset changes take effect in order relative to queued decodes.
 * reset() replaces the input buffer, and a decode that finishes against the old buffer is
 * discarded.
 */
package com.google.android.exoplayer.text;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import media.ParsingException;
import media.SampleBuffer;
import media.TrackFormat;

import util.Checks;
import util.LongBits;

/**
 * Handler for subtitle parsing on the thread of the given looper.
 */
final class SubtitleHandler implements Handler.Callback {

    private static final int MSG_UPDATE_TIMES = 0;
    private static final int MSG_DECODE_SUBTITLE = 1;

    private final SubtitleParserFactory subtitleParserFactory;
    private final Handler handler;

    /**
     * offsetUs and useStartTime are written in updateTimes and read in decodeSubtitle, and both
     * run on the looper thread.
     */
    private long offsetUs;
    private boolean useStartTime;

    private IOException decodeException;
    private RuntimeException decodeRuntimeException;
    private SampleBuffer inputBuffer;
    private TimeShiftedSubtitle shiftedSubtitle;
    private boolean decoding;

    public SubtitleHandler(Looper looper, SubtitleParserFactory subtitleParserFactory) {
        handler = new Handler(looper, this);
        this.subtitleParserFactory = subtitleParserFactory;
        reset();
    }

    /**
     * Resets the handler.
     */
    public synchronized void reset() {
        // A new buffer object is what lets decodeSubtitle recognise, and drop, a result for a
        // buffer that was in flight before the reset.
        inputBuffer = new SampleBuffer(1);
        decoding = false;
        shiftedSubtitle = null;
        decodeException = null;
        decodeRuntimeException = null;
    }

    /**
     * Returns the decoded subtitle and clears it, or null if a subtitle is not available.
     *
     * @throws IOException If a {@link ParsingException} was thrown during decoding.
     */
    public synchronized TimeShiftedSubtitle takeSubtitle() {
        // Each stored result or error is handed out once: the finally block clears all three
        // fields. The call returns null while nothing has been decoded since the last take.
        try {
            if (decodeException != null) {
                // Rethrown without being declared.
                throw sneakyThrow(decodeException);
            } else if (decodeRuntimeException != null) {
                throw decodeRuntimeException;
            }
            return shiftedSubtitle;
        } finally {
            // Cleanup
            shiftedSubtitle = null;
            decodeException = null;
            decodeRuntimeException = null;
        }
    }

    /**
     * Returns the input buffer to be filled with the data that should be decoded.
     */
    public synchronized SampleBuffer getInputBuffer() {
        return inputBuffer;
    }

    public synchronized boolean isDecoding() {
        return decoding;
    }

    /**
     * Decodes the buffer returned by {@link #getInputBuffer()}.
     */
    public synchronized void decode() {
        // Calling decode() again before the previous decode finishes fails the state check.
        Checks.checkState(!decoding);
        decoding = true;
        shiftedSubtitle = null;
        decodeException = null;
        decodeRuntimeException = null;
        // Message args are ints, so the sample time is split into two halves with LongBits and
        // rebuilt with LongBits.toLong in handleMessage.
        handler
                .obtainMessage(MSG_DECODE_SUBTITLE,
                        LongBits.highInt(inputBuffer.timeUs),
                        LongBits.lowInt(inputBuffer.timeUs),
                        inputBuffer)
                .sendToTarget();
    }

    /**
     * Sets the times.
     */
    public void setTimes(TrackFormat element) {
        handler.obtainMessage(MSG_UPDATE_TIMES, element).sendToTarget();
    }

    // Handler.Callback implementation.

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_TIMES:
                updateTimes((TrackFormat) msg.obj);
                break;
            case MSG_DECODE_SUBTITLE:
                decodeSubtitle(LongBits.toLong(msg.arg1, msg.arg2), (SampleBuffer) msg.obj);
                break;
            default:
                // Do nothing.
        }
        // Returning true for every message, unknown ones included, tells Handler not to handle it
        // further.
        return true;
    }

    private void updateTimes(TrackFormat element) {
        long subSampleOffsetUs = element.subsampleOffsetUs;
        // Long.MAX_VALUE marks times relative to each sample's start. With that marker and a
        // sample at 2,000,000 µs, the shift is 2,000,000. With subsampleOffsetUs 500, the shift is
        // 500 whatever the start time.
        useStartTime = (subSampleOffsetUs == Long.MAX_VALUE);
        offsetUs = useStartTime ? 0 : subSampleOffsetUs;
    }

    private void decodeSubtitle(long startTimeUs, SampleBuffer inputBuffer) {
        Subtitle subtitle = null;
        ParsingException exception = null;
        RuntimeException runtimeException = null;
        try {
            // Parsing runs outside the lock so callers of the synchronized methods are not blocked
            // during it.
            subtitle = subtitleParserFactory.getSubtitle(inputBuffer.data.array(), 0, inputBuffer.size);
        } catch (ParsingException e) {
            exception = e;
        } catch (RuntimeException e) {
            runtimeException = e;
        }
        synchronized (this) {
            // A result is kept only if no reset() swapped the buffer meanwhile; otherwise decoding
            // keeps the false value that reset set. On failure, the wrapper holds a null subtitle
            // next to the stored exception.
            if (this.inputBuffer == inputBuffer) {
                this.shiftedSubtitle = new TimeShiftedSubtitle(subtitle, useStartTime, startTimeUs, offsetUs);
                this.decodeException = exception;
                this.decodeRuntimeException = runtimeException;
                decoding = false;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
