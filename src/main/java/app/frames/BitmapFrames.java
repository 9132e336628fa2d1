package app.frames;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * Holds decoded bitmaps for the given resource ids until recycleBitmaps is called.
 */
public class BitmapFrames {
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private Context context;

    public BitmapFrames(Context context, int[] rids) {
        this.context = context;
        loadBitmaps(rids);
    }

    public void recycleBitmaps() {
        for (Bitmap bitmap: bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // The list is cleared so recycled bitmaps are never handed out again.
        bitmaps.clear();
    }

    /**
     * Loads the bitmaps on the calling thread,
     * by calling this you keep these bitmaps in memory!
     * use recycleBitmaps() to free memory.
     * @param rids must not be null or empty!
     */
    public void loadBitmaps(int[] rids) {
        if (rids == null || rids.length == 0) {
            throw new IllegalStateException("You must declare the resources");
        }
        // Frees any previously loaded set before decoding the new one.
        recycleBitmaps();
        for (int index = 0; index < rids.length; index++) {
            try {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), rids[index]);
                // A resource that fails to decode is skipped, so the list can be shorter than rids
                // and indices can shift.
                bitmaps.add(bitmap);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
