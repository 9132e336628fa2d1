package downloader;

import android.content.Context;

import com.zj.lib.tts.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.audio.TtsConfig;
import app.audio2.AudioFileStore;
import app.audio2.AudioVerifyPrefs;
import app.audio2.ZipExtractListener;
import app.audio2.ZipExtractor;
import app.download.DownloadQueue;
import app.promo.TtsEngineHelper;
import downloaditem.AudioItem;
import listener.AudioDownloadListener;
import sound.NameTipList;

/**
 * Fetches voice audio: one file per spoken text (names and tips) from the TTS host, and the base
 * data zips, which are unpacked into the voice's directory. Once a voice's base data is in place,
 * the speaker choice is synced (TtsEngineHelper), so prompts play from the files instead of the
 * TTS engine.
 */
public final class AudioDownloader {
    public static final AudioDownloader instance = new AudioDownloader();

    private AudioDownloader() {
    }

    public final String getDownloadUrl(String name, boolean isMan) {
        return TtsConfig.buildTtsUrl(name, isMan);
    }

    /**
     * The list's flag is the voice: true for the man's voice.
     */
    public static void download(NameTipList list, AudioDownloadListener listener) {
        Context context = AppContext.getContext();
        boolean isMan = list.isEnabled();
        List<AudioItem> items = new ArrayList<>();
        // Names are queued before tips. Null or empty texts are skipped, and a repeated text is
        // queued twice.
        List<String> texts = new ArrayList<>(list.getNameList());
        texts.addAll(list.getTipList());
        for (String text : texts) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            File file = AudioFileStore.helper.getAudioFile(context, text, isMan);
            // The path from resolveLocalPath lets the queue copy a bundled file instead of
            // downloading, when it is not empty. Tries start at 0.
            items.add(new AudioItem(instance.getDownloadUrl(text, isMan), file, TtsConfig.INSTANCE.resolveLocalPath(file.getName()), text, 0));
        }
        // The list timestamp is the queue id. An all-empty list still enqueues an empty batch.
        DownloadQueue.instance.getCurrent().enqueue(list.getTimestamp(), items, listener, "audio");
    }

    public static void enqueue(NameTipList list, AudioDownloadListener listener) {
        download(list, listener);
    }

    // Bit 2 of mask leaves the listener out.
    public static void enqueue$default(NameTipList list, AudioDownloadListener listener, int mask, Object marker) {
        if ((mask & 2) != 0) {
            listener = null;
        }
        enqueue(list, listener);
    }

    public static void downloadList(NameTipList list) {
        // Without a listener, completion and errors go unreported.
        download(list, null);
    }

    /**
     * A zip is base data named fileName (without ".zip"); otherwise fileName is a spoken text.
     */
    public static void downloadFile(String fileName, AudioDownloadListener listener, boolean isMan, boolean isZip) {
        if (isZip) {
            downloadZip(fileName, isMan, listener, null);
        } else {
            // A single text with a fresh timestamp as its id and no tips.
            download(new NameTipList(System.currentTimeMillis(), Collections.singletonList(fileName), new ArrayList<String>(), isMan), listener);
        }
    }

    /**
     * Downloads and unpacks the base data zip named key, unless it was unpacked before. The
     * callback is told at the end in every case.
     */
    public static void downloadByKey(String key, final BaseDataCallback callback, boolean isMan) {
        downloadZip(key, isMan, null, callback);
    }

    private static void downloadZip(String key, final boolean isMan, final AudioDownloadListener listener, final BaseDataCallback callback) {
        final Context context = AppContext.getContext();
        final File zip = AudioFileStore.helper.getZipFile(context, key, isMan);
        // Skips only when the flag is set and the zip is still on disk; if either is missing it
        // downloads again. A hit still syncs the speaker and calls onDone, so callers see the same
        // end.
        if (AudioVerifyPrefs.isBaseZipOk(context, isMan) && zip.exists()) {
            TtsEngineHelper.INSTANCE.syncTtsEngineSelection(context);
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        // An empty asset path means the zip is always downloaded, never copied.
        AudioItem item = new AudioItem(TtsConfig.buildAppUrl(context, key, isMan), zip, "", key, 0);
        // key.hashCode() is the queue id, so one key always gets the same id, and different keys
        // can share one.
        DownloadQueue.instance.getCurrent().enqueue(key.hashCode(), Collections.singletonList(item), new AudioDownloadListener() {
            @Override
            public void onFileReady(long id, String url, String fileName, int index, int total) {
                if (listener != null) {
                    listener.onFileReady(id, url, fileName, index, total);
                }
            }

            @Override
            public void onError(long id, String msg) {
                if (listener != null) {
                    listener.onError(id, msg);
                }
                if (callback != null) {
                    callback.onDone();
                }
            }

            @Override
            public void onAllSuccess(final long id) {
                // An array so the anonymous listener can set it. Reading it right after extract()
                // assumes onFailure runs within extract().
                final boolean[] failed = {false};
                new ZipExtractor(zip.getAbsolutePath(), AudioFileStore.helper.getVersionDir(context, isMan).getAbsolutePath(), new ZipExtractListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        failed[0] = true;
                    }
                }).extract();
                // Only a good unpack sets the flag, so after a failed one the next call downloads
                // again.
                if (!failed[0]) {
                    AudioVerifyPrefs.markBaseZipOk(context, isMan);
                    TtsEngineHelper.INSTANCE.syncTtsEngineSelection(context);
                }
                // The listener gets success or "unzip failed". onDone follows in both cases.
                if (listener != null) {
                    if (failed[0]) {
                        listener.onError(id, "unzip failed");
                    } else {
                        listener.onAllSuccess(id);
                    }
                }
                if (callback != null) {
                    callback.onDone();
                }
            }
        }, "base_data");
    }
}
