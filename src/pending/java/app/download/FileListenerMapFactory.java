/*
 * Builds a new empty insertion-ordered map from URL to that URL's file listeners. DownloadManager2
 * hands it to a Kotlin lazy, so the map is created only when first needed.
 */
package app.download;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import callbacks.FileDownloadListener;

final class FileListenerMapFactory extends Lambda<Map<String, ArrayList<FileDownloadListener>>> implements Function0<Map<String, ArrayList<FileDownloadListener>>> {
    public static final FileListenerMapFactory INSTANCE = new FileListenerMapFactory();

    FileListenerMapFactory() {
        // Zero is the arity given to Kotlin's Lambda, matching the no-argument invoke of
        // Function0.
        super(0);
    }

    @Override
    public final Map<String, ArrayList<FileDownloadListener>> invoke() {
        return new LinkedHashMap<>();
    }
}
