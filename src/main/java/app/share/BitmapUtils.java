/*
 * Loads images from content URIs, scales them down toward a size bound and turns them upright from
 * their EXIF orientation. It also saves bitmaps as JPEG files. loadScaledBitmap drives the flow: a
 * bounds-only decodeUri pass feeds calculateInSampleSize, and decodeUriWithRetry then decodes the
 * pixels, doubling the sample size after each OutOfMemoryError. getExifRotation then picks an
 * angle for rotateBitmap, which builds a centring matrix for transformBitmap, and transformBitmap
 * allocates through createSafeBitmap. One Options object is mutated across these calls, so values
 * set in one step carry into the next.
 */
package app.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Finds the smallest power of two at which both halved dimensions fit within the request, so
     * each decoded side ends at most about twice the request. Example: a 4000x3000 image with a
     * 1000x1000 request has halves 2000 and 1500; at 2 they become 1000 and 750, both within 1000,
     * so it returns 2 and decodes at 2000x1500.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, int width, int height) {
        int inSampleSize = 1;
        // A zero or negative requested side disables downsampling; an image already within the
        // request also gets 1.
        if ((reqWidth <= 0) || (reqHeight <= 0)) {
            return 1;
        }
        if ((height > reqHeight) || (width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Double inSampleSize while either half dimension still exceeds the requested size.
            while ((halfHeight / inSampleSize) > reqHeight || (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Tries Bitmap.createBitmap up to three times and asks for garbage collection twice before
     * each retry. Every Throwable, OutOfMemoryError included, is printed and swallowed, so callers
     * get null when all attempts fail and must check for it.
     */
    public static Bitmap createSafeBitmap(int width, int height, Config config) {
        boolean failed = false;
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(width, height, config);
        }
        catch (Throwable e) {
            e.printStackTrace();
            failed = true;
        }
        // The second attempt runs when the first threw or produced nothing.
        if ((result == null) || failed) {
            System.gc();
            System.gc();
            try {
                result = Bitmap.createBitmap(width, height, config);
                failed = false;
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // failed stays true from the first attempt if the second also threw, which sends control
        // into this last attempt.
        if ((result == null) || failed) {
            System.gc();
            System.gc();
            try {
                result = Bitmap.createBitmap(width, height, config);
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null for a null source or an angle that is not a multiple of 90. Otherwise it
     * returns transformBitmap's result, which is the source itself when the new bitmap could not
     * be allocated.
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Bitmap transformed = null;
        if ((source != null) && ((angle % 90) == 0)) {
            int w;
            int h;
            // Quarter turns swap the sides: a 400x300 bitmap turned 90 or 270 degrees needs a
            // 300x400 target.
            if ((angle % 180) != 0) {
                w = source.getHeight();
                h = source.getWidth();
            }
            else {
                w = source.getWidth();
                h = source.getHeight();
            }
            // Moves the source centre to the origin, rotates about it, then moves it to the centre
            // of the w by h target, so the rotated pixels land inside that target.
            Matrix matrix = new Matrix();
            matrix.postTranslate(-((float) source.getWidth()) / 2, -((float) source.getHeight()) / 2);
            matrix.postRotate((float) angle);
            matrix.postTranslate(((float) w) / 2, ((float) h) / 2);
            transformed = transformBitmap(source, matrix);
        }
        return transformed;
    }

    /**
     * Draws source through matrix into a new bitmap with the source's config. A null or identity
     * matrix yields a same-size copy. Any other matrix sizes the target to the matrix's bounding
     * box of the source rectangle, and drawing is filtered and anti-aliased.
     */
    public static Bitmap transformBitmap(Bitmap source, Matrix matrix) {
        Bitmap transformed;
        final int width = source.getWidth();
        final int height = source.getHeight();
        final Rect r = new Rect(0, 0, width, height);
        final RectF rF = new RectF(0, 0, width, height);
        Config config = null;
        config = source.getConfig();
        // Falls back to ARGB_8888 when the source reports no config, so the new bitmap always gets
        // a concrete one.
        if (config == null) {
            config = Config.ARGB_8888;
        }
        // This branch calls createBitmap directly rather than createSafeBitmap, so an
        // OutOfMemoryError here reaches the caller.
        if (matrix == null || matrix.isIdentity()) {
            transformed = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(transformed);
            canvas.drawBitmap(source, r, rF, null);
        }
        else {
            RectF transformedRect = new RectF();
            // Maps the source bounds through the matrix; a 400x300 source under rotateBitmap's
            // 90-degree matrix maps to a box from 0,0 to 300,400.
            matrix.mapRect(transformedRect, rF);
            transformed = createSafeBitmap(Math.round(transformedRect.width()), Math.round(transformedRect.height()), config);
            // With no memory for the target, the untransformed source comes back; callers compare
            // the result to the source to detect this.
            if (transformed == null) {
                return source;
            }
            Canvas canvas = new Canvas(transformed);
            // Shifting by the box's negative corner puts its top-left at the bitmap origin, so a
            // box running from -50 to 250 is drawn from 0 to 300.
            canvas.translate(-transformedRect.left, -transformedRect.top);
            canvas.concat(matrix);
            canvas.drawBitmap(source, r, rF, new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        return transformed;
    }

    /**
     * Reads the EXIF orientation from a fresh stream on uri and maps only the three pure-rotation
     * values to degrees. Mirrored or absent orientations, API level 5 or lower, and any Throwable
     * all give 0. The finally block closes the stream on every path.
     */
    public static int getExifRotation(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT <= 5) {
            return 0;
        }
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            if (is != null) {
                ExifInterface exif = new ExifInterface(is);
                // Using ORIENTATION_NORMAL as the default makes a missing tag fall through the
                // switch to the final return of 0.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                }
            }
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Opens uri through the content resolver and decodes it with options. With inJustDecodeBounds
     * set, the call only fills options.outWidth and outHeight and returns null. Missing-file, I/O,
     * null-pointer and security failures are printed and yield null. An OutOfMemoryError is not
     * caught here, which lets decodeUriWithRetry react to it.
     */
    public static Bitmap decodeUri(Context context, Uri uri, Options options) {
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        catch (SecurityException e) {
            e.printStackTrace();
        }
        finally {
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Retries decodeUri only after an OutOfMemoryError, doubling options.inSampleSize each time.
     * With retry 2 that allows three decodes at sample sizes 1, 2 and 4 when starting from 1. A
     * null result or any caught exception returns null at once without retrying.
     */
    public static Bitmap decodeUriWithRetry(Context context, Uri uri, Options options, int retry) {
        Bitmap bitmap = null;
        do {
            try {
                bitmap = decodeUri(context, uri, options);
                if (bitmap == null) {
                    return null;
                }
            }
            catch (OutOfMemoryError e) {
                System.gc();
                e.printStackTrace();
                // Doubling the sample size quarters the pixel count for the next attempt, and the
                // change stays in the caller's Options.
                options.inSampleSize <<= 1;
                --retry;
            }
            catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            }
            catch (SecurityException e) {
                e.printStackTrace();
                return null;
            }
            catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } while ((bitmap == null) && (retry >= 0));
        // Reached only when every attempt ran out of memory, so a new OutOfMemoryError is thrown
        // for the caller.
        if (bitmap == null) {
            throw new OutOfMemoryError();
        }
        return bitmap;
    }

    /**
     * Decodes uri in two passes so only a downsampled bitmap is allocated, then rotates it
     * upright. The result is null when the source cannot be read or memory runs out.
     */
    public static Bitmap loadScaledBitmap(Context context, int maxWidth, int maxHeight, Uri uri, Config config) {
        Bitmap bitmap = null;
        try {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = config;
            // This bounds-only pass decodes no pixels. BitmapFactory sets outWidth and outHeight
            // to -1 when decoding fails, which the next check turns into null.
            decodeUri(context, uri, options);
            int croppedSourceHeight = options.outHeight;
            int croppedSourceWidth = options.outWidth;
            if ((croppedSourceWidth < 0) || (croppedSourceHeight < 0)) {
                return null;
            }
            // The larger bound is used for both sides. With maxWidth 800 and maxHeight 600, a
            // 4000x3000 source gets sample size 4 and decodes at 1000x750, and no further resizing
            // follows.
            int maxDimension = Math.max(maxWidth, maxHeight);
            options.inSampleSize = calculateInSampleSize(maxDimension, maxDimension, croppedSourceWidth, croppedSourceHeight);
            options.inJustDecodeBounds = false;
            // An OutOfMemoryError thrown after the retries run out is caught below and turns into
            // null.
            bitmap = decodeUriWithRetry(context, uri, options, 2);
            if (bitmap == null) {
                return null;
            }
            int rotationDegrees;
            // The orientation comes from a second open of the same uri, after the pixels are
            // decoded.
            rotationDegrees = getExifRotation(context, uri);
            if (rotationDegrees != 0) {
                Bitmap rotated = rotateBitmap(bitmap, rotationDegrees);
                if ((rotated != null) && (rotated != bitmap)) {
                    // rotateBitmap returns the source itself when the new bitmap cannot be
                    // allocated, so the source is recycled only when a new bitmap came back.
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
        }
        catch (OutOfMemoryError e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes bitmap as a JPEG at quality 100, replacing any existing file. Returns false for a
     * null bitmap or file, and true only when the write and close finished without an IOException.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        boolean result = false;
        if ((bitmap != null) && (file != null)) {
            if (file.exists()) {
                file.delete();
            }
            try {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                result = true;
            }
            catch (IOException e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }
}
