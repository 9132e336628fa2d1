package downloaditem;

import java.io.File;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * One audio file to fetch: its remote url, the local file, an optional asset path that is copied
 * instead of downloading when it is not empty, the spoken name, and how many tries failed so far.
 */
public final class AudioItem {
    private final String url;
    private final File file;
    private final String assetPath;
    private final String name;
    /**
     * The only mutable field, so the try count can grow on the same item.
     */
    private int retryCount;

    public AudioItem(String url, File file, String assetPath, String name, int retryCount) {
        // A null url or file throws at once. A null asset path or name is stored as "".
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(file, "file");
        this.url = url;
        this.file = file;
        this.assetPath = assetPath == null ? "" : assetPath;
        this.name = name == null ? "" : name;
        this.retryCount = retryCount;
    }

    // Default-argument constructor: bit 16 of mask leaves retryCount at 0.
    public AudioItem(String url, File file, String assetPath, String name, int retryCount, int mask, DefaultConstructorMarker marker) {
        this(url, file, assetPath, name, (mask & 16) != 0 ? 0 : retryCount);
    }

    public final String getUrl() {
        return url;
    }

    public final File getFile() {
        return file;
    }

    public final String getAssetPath() {
        return assetPath;
    }

    public final String getName() {
        return name;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * Any value is stored as given.
     */
    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
