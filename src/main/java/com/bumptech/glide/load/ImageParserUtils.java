/*
 * Finds an image's EXIF orientation or format type by asking each ImageHeaderParser in list order,
 * stopping at the first definite answer: not -1 for orientation, not UNKNOWN for type. The source
 * can be a ParcelFileDescriptorRewinder, an InputStream or a ByteBuffer. Each public method wraps
 * its source in a small reader callback, and the shared loops readOrientation and readType run
 * that callback per parser. The stream and descriptor callbacks restore the source to its start
 * after every parser, so the next parser and the caller both begin at the image's first byte.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * Utility classes for reading the image type and orientation from an input.
 */
public final class ImageParserUtils {

  public static int getOrientation(List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
      throws IOException {
    // Each parser gets a fresh buffered stream over the descriptor, opened after rewinding, and
    // the finally block rewinds again so the next parser starts at offset zero.
    return readOrientation(parsers, new OrientationReader() {
      @Override
      public int read(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getOrientation(is, byteArrayPool);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException ignored) {
              // Ignored.
            }
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  public static int getOrientation(List<ImageHeaderParser> parsers, final InputStream is,
      final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gives -1 without consulting any parser.
    if (is == null) {
      return -1;
    }

    // wrapper对象支持reset和mark
    final InputStream markedIs;
    // Each parser is followed by reset(), so the stream must support mark; otherwise it is wrapped
    // in a buffered stream backed by the array pool.
    if (is.markSupported()) {
      markedIs = is;
    } else {
      markedIs = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    // The mark covers only the first 5 * 1024 * 1024 = 5,242,880 bytes read, so parsers need to
    // find the header within that span for reset() to return to the start.
    markedIs.mark(5 * 1024 * 1024);

    return readOrientation(parsers, new OrientationReader() {
      @Override
      public int read(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getOrientation(markedIs, byteArrayPool);
        } finally {
          // Resetting in finally returns the stream to the mark even when the parser throws,
          // leaving it at the start for the caller.
          markedIs.reset();
        }
      }
    });
  }

  /**
   * 从 ImageHeaderParser 中获取 OrientationReader 中返回的数据
   *
   * @param parsers 所有的 ImageHeaderParser 数据
   */
  private static int readOrientation(List<ImageHeaderParser> parsers, OrientationReader reader)
      throws IOException {
    // An empty parser list returns -1; an IOException from any parser ends the loop and
    // propagates.
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      int orientation = reader.read(parser);
      if (orientation != -1) {
        return orientation;
      }
    }

    return -1;
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
      final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool)
      throws IOException {
    return readType(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType read(ImageHeaderParser parser) throws IOException {
        InputStream is = null;
        try {
          is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
          return parser.getType(is);
        } finally {
          if (is != null) {
            try {
              is.close();
            } catch (IOException ignored) {
              // Ignored.
            }
          }
          rewinder.rewindAndGet();
        }
      }
    });
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
      final InputStream is, final ArrayPool byteArrayPool)
      throws IOException {
    // A null stream gives UNKNOWN without consulting any parser.
    if (is == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    final InputStream markedIs;
    if (is.markSupported()) {
      markedIs = is;
    } else {
      markedIs = new RecyclableBufferedInputStream(is, byteArrayPool);
    }

    markedIs.mark(5 * 1024 * 1024);


    return readType(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType read(ImageHeaderParser parser) throws IOException {
        try {
          return parser.getType(markedIs);
        } finally {
          markedIs.reset();
        }
      }
    });
  }

  public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers,
      final ByteBuffer buffer) throws IOException {
    // A null buffer gives UNKNOWN; otherwise the same buffer is handed to every parser.
    if (buffer == null) {
      return ImageHeaderParser.ImageType.UNKNOWN;
    }

    return readType(parsers, new TypeReader() {
      @Override
      public ImageHeaderParser.ImageType read(ImageHeaderParser parser) throws IOException {
        return parser.getType(buffer);
      }
    });
  }

  /**
   * Same first-match loop as readOrientation, with UNKNOWN as the "no answer" value; an empty list
   * returns UNKNOWN.
   */
  private static ImageHeaderParser.ImageType readType(List<ImageHeaderParser> parsers, TypeReader typeReader)
      throws IOException {
    final int size = parsers.size();
    for (int i = 0; i < size; i++) {
      ImageHeaderParser parser = parsers.get(i);
      ImageHeaderParser.ImageType type = typeReader.read(parser);
      if (type != ImageHeaderParser.ImageType.UNKNOWN) {
        return type;
      }
    }

    return ImageHeaderParser.ImageType.UNKNOWN;
  }

  /**
   * Runs one parser against the source captured by the enclosing getType call.
   */
  private interface TypeReader {

        ImageHeaderParser.ImageType read(ImageHeaderParser imageHeaderParser)
            throws IOException;
  }

  /**
   * Runs one parser against the source captured by the enclosing getOrientation call.
   */
  private interface OrientationReader {

        int read(ImageHeaderParser imageHeaderParser)
            throws IOException;
  }
}
