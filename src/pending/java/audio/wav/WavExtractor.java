/*
 * Parses a WAV stream into one raw audio track and hands sample bytes to a sink in chunks of whole
 * blocks. init must run before read. The first read parses the header and throws if none is found,
 * which sniff can check ahead of time. While the header lacks data bounds, read skips to the
 * sample data, publishes the track format and registers this object as the seek table.
 * pendingBytes holds the bytes appended to the sink but not yet committed between read calls, and
 * seek resets it.
 */
package audio.wav;

import java.io.EOFException;

import media.StreamParseException;
import media.TrackFormat;

import extraction.SampleSink;
import extraction.SeekPositionHolder;
import extraction.SeekTable;
import extraction.StreamExtractor;
import extraction.StreamInput;
import extraction.StreamOutput;

/**
 * Extracts data from WAV byte streams.
 */
public final class WavExtractor implements StreamExtractor, SeekTable {
    /**
     * Bytes per block, taken from the header; every committed sample size is a multiple of it.
     */
    private int blockAlign;

    /**
     * The {@link StreamOutput} to output sample data to.
     */
    private StreamOutput extractorOutput;

    /**
     * The {@link SampleSink} to output sample data to.
     */
    private SampleSink trackOutput;

    /**
     * The parsed WAV header.
     */
    private WavHeader wavHeader;

    /**
     * Number of bytes pending output.
     */
    private int pendingBytes;

    @Override
    public void release() {}

    @Override
    public boolean sniff(StreamInput input) throws StreamParseException {
        return WavHeaderReader.peek(input)
                != null;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getPosition(long timeUs) {
        // Delegates to the header, so read must already have parsed it.
        return WavExtractor.this.wavHeader.getPosition(timeUs);
    }

    @Override
    public void init(StreamOutput output) {
        this.extractorOutput = output;
        // Track 0 is the only track, and endTracks follows right after it.
        this.trackOutput = output.track(0);
        this.wavHeader = null;
        output.endTracks();
    }

    @Override
    public void seek() {
        pendingBytes = 0;
    }

    @Override
    public int read(StreamInput input, SeekPositionHolder seekPosition) throws EOFException, StreamParseException {
        if (wavHeader == null) {
            WavHeader wavHeader = WavHeaderReader.peek(input);
            this.wavHeader = wavHeader;
            if (wavHeader == null) {
                throw new StreamParseException("Error initializing WavHeader. Did you sniff first?");
            }
            blockAlign = wavHeader.getBlockAlign();
        }
        if (!wavHeader.hasDataBounds()) {
            WavHeaderReader.skipToSampleData(input, wavHeader);
            trackOutput.setFormat(TrackFormat.createAudioFormat(null, "audio/raw", this.wavHeader.getBitrate(), 32768, this.wavHeader.getDurationUs(), this.wavHeader.getNumChannels(), this.wavHeader.getSampleRateHz(), null, null, this.wavHeader.getEncoding()));
            extractorOutput.setSeekTable(this);
        }
        // Appends just enough to bring the pending bytes up to 32768, the same maximum input size
        // given in the format.
        int min = 32768 - this.pendingBytes;
        int bytesAppended = trackOutput.appendSampleData(input, min, true);
        // A return of -1 means end of input and must not be added to the count.
        if (bytesAppended != -1) {
            this.pendingBytes += bytesAppended;
        }
        // Only whole blocks are output; the remainder stays pending.
        int sampleSize = this.pendingBytes /
                blockAlign * blockAlign;
        // With blockAlign 4 and 10 pending bytes, sampleSize is 8, so 8 bytes are committed and 2
        // stay pending for the next read.
        if (sampleSize > 0){
            // The stream position minus the pending bytes gives the offset where the uncommitted
            // data begins, which is used to compute the sample time.
            long position = input.getPosition() - this.pendingBytes;
            this.pendingBytes -= sampleSize;
            this.trackOutput.commitSample(this.wavHeader.getTimeUs(position), 1, sampleSize, this.pendingBytes, null);
        }
        // Returns -1 once the input is exhausted, and 0 otherwise so the caller keeps reading.
        return bytesAppended == -1 ? -1 : 0;
    }
}
