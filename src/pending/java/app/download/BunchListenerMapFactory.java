/*
 * Builds a new empty insertion-ordered map from bunch id to batch listener. DownloadManager2 hands
 * the singleton to a Kotlin lazy, so the map is only created on first use.
 */
package app.download;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.LinkedHashMap;
import java.util.Map;

import callbacks.BatchListener;

final class BunchListenerMapFactory extends Lambda<Map<Long, BatchListener>> implements Function0<Map<Long, BatchListener>> {
    public static final BunchListenerMapFactory INSTANCE = new BunchListenerMapFactory();

    BunchListenerMapFactory() {
        super(0);
    }

    @Override
    public final Map<Long, BatchListener> invoke() {
        return new LinkedHashMap<>();
    }
}
