package com.google.android.exoplayer.text;

import media.ParsingException;

/**
 * Parses subtitle data of the MIME types it supports.
 */
public interface SubtitleParserFactory {

    /**
     * Whether the factory is capable of parsing a specific MIME type.
     *
     * @param mimeType The MIME type.
     * @return True if the factory is capable of parsing the given MIME type. False otherwise.
     */
    boolean supportsMimeType(String mimeType);

    /**
     * Parses the given subtitle data.
     *
     * @param data   The subtitle data to parse.
     * @param offset The position in {@code data} at which the data to parse starts.
     * @param length The length of the sample, in bytes.
     * @return The parsed subtitle.
     * @throws ParsingException Thrown if parsing fails.
     */
    Subtitle getSubtitle(byte[] data, int offset, int length) throws ParsingException;

  }
