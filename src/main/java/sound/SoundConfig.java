/*
 * Holds the settings for one sound: its file, an id, a duration, a name, a flag, a delay and a
 * finish Callback. It uses value equality over all seven fields. The second constructor fills in
 * defaults through a bit mask.
 */
package sound;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import app.audio2.Callback;

@SuppressWarnings("all")
public final class SoundConfig {
    private int id;
    private final File file;
    private int duration;
    private final String originalName;
    private boolean isClear;
    private final long delay;
    private Callback finishedListener;



    public SoundConfig(int id, File file, int duration, String originalName, boolean isClear, long delay, Callback finishedListener) {
        // file and originalName are checked up front by Intrinsics.checkNotNullParameter. The other fields may hold zero,
        // false or null.
        Intrinsics.checkNotNullParameter(file, "file");
        Intrinsics.checkNotNullParameter(originalName, "originalName");
        this.id = id;
        this.file = file;
        this.duration = duration;
        this.originalName = originalName;
        this.isClear = isClear;
        this.delay = delay;
        this.finishedListener = finishedListener;
    }


    // Default-argument constructor: each set bit of mask replaces that parameter with its default
    public SoundConfig(int id, File file, int duration, String originalName, boolean isClear, long delay, Callback finishedListener, int mask, DefaultConstructorMarker marker) {
        // Each mask bit stands for one parameter by position: 1 for id, 4 for duration, 16 for
        // isClear, 32 for delay and 64 for finishedListener. Bits 2 and 8 (file and originalName)
        // are never read, so those two have no default. For example, mask 96 keeps id and duration
        // but sets delay to 0 and the listener to null.
        this((mask & 1) != 0 ? 0 : id, file, (mask & 4) != 0 ? 0 : duration, originalName,
                (mask & 16) != 0 ? false : isClear, (mask & 32) != 0 ? 0L : delay,
                (mask & 64) != 0 ? null : finishedListener);
    }

    public final long getDelay() {
        return this.delay;
    }

    public final File getFile() {
        return this.file;
    }

    public final Callback getFinishedListener() {
        return this.finishedListener;
    }

    public final int getId() {
        return this.id;
    }

    public final String getOriginalName() {
        return this.originalName;
    }

    /**
     * The comparison covers every field, including the finish Callback through its own equals.
     * Configs that differ only in their listener are therefore unequal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SoundConfig) {
                SoundConfig config = (SoundConfig)other;
                if (this.id == config.id && Intrinsics.areEqual(this.file, config.file) && this.duration == config.duration && Intrinsics.areEqual(this.originalName, config.originalName) && this.isClear == config.isClear && this.delay == config.delay && Intrinsics.areEqual(this.finishedListener, config.finishedListener)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public final boolean isClear() {
        return this.isClear;
    }

    /**
     * id is part of equals and hashCode, so changing it while the config sits in a hash-based
     * collection makes it impossible to find there.
     */
    public final void setId(int id) {
        this.id = id;
    }


    /**
     * Builds the hash as a chain in which each field is added and the total is multiplied by 31.
     * Null references add 0 and true adds 1.
     */
    public int hashCode() {
        int result = this.id * 31;
        File file = this.file;
        result = ((result + (file != null ? file.hashCode() : 0)) * 31 + this.duration) * 31;
        String originalName = this.originalName;
        result = (result + (originalName != null ? originalName.hashCode() : 0)) * 31;
        int clear = this.isClear ? 1 : 0;
        result = (result + clear) * 31;
        long delay = this.delay;
        Callback finishedListener = this.finishedListener;
        // The long delay is folded into an int by XOR-ing its high 32 bits into its low bits, so
        // both halves affect the hash.
        return (result + (int) (delay ^ delay >>> 32)) * 31 + (finishedListener != null ? finishedListener.hashCode() : 0);
    }

    public String toString() {
        return "SoundConfig(id=" + this.id + ", file=" + this.file + ", duration=" + this.duration + ", originalName=" + this.originalName + ", isClear=" + this.isClear + ", delay=" + this.delay + ", finishedListener=" + this.finishedListener + ")";
    }
}
