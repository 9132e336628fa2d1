package fat.burnning.plank.fitness.loseweight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.TtsManager2;
import com.zj.lib.tts.TtsSettings;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.audio.TtsConfig;
import app.audio2.AudioFileStore;
import app.audio2.AudioVerifyPrefs;
import app.promo.PrefsStore;
import app.promo.WorkoutDownloader;
import downloader.AudioDownloader;
import fat.burnning.plank.fitness.loseweight.activity.SettingActivity;
import fat.burnning.plank.fitness.loseweight.activity.VoiceCoachActivity;
import ui.notfound.Step1CompleteFragment;
import ui.notfound.Step1WaitingFragment;
import ui.notfound.Step2Fragment;
import ui.notfound.Step2WaitingFragment;

/**
 * Covers the text-to-speech setup, the no-engine guide and voice downloads; downloads are served
 * from a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    @Rule
    public final Screens screens = new Screens();
    private Context ctx;
    private HttpServer server;
    private final List<String> served = new CopyOnWriteArrayList<>();
    /**
     * Read once per test instance, before any test changes it, and written back in tearDown.
     */
    private final String defaultServer = TtsConfig.getServer();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        TtsManager2.getInstance(ctx).stopTts(); // the engine is a process-wide singleton
        // Gives the data directory 1,048,576 blocks, with 524,288 free and available, so storage
        // checks find room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        resetStorageCheck();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        TtsConfig.setServer(defaultServer);
        resetStorageCheck();
        TtsManager2.getInstance(ctx).stopTts();
    }

    /** The storage check is cached for the process; each test (and the next class) measures again. */
    private static void resetStorageCheck() throws Exception {
        Field storage = WorkoutDownloader.class.getDeclaredField("cachedStorageState");
        storage.setAccessible(true);
        // The field is static, so the target object is null.
        storage.set(null, -1);
    }

    /** With an engine installed, the app's start sets it up and the coach speaks through it; no guide opens. */
    @Test
    public void engineAtStartSpeaks() throws Exception {
        installEngine();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        Activity index = screens.open(LWIndexActivity.class);
        TextToSpeech engine = TtsManager2.getInstance(ctx).tts;
        // SUCCESS is delivered to the engine's init listener here; the test then waits for the
        // manager to become ready.
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Readiness may be set from another thread, so this polls for up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && !TtsManager.getInstance().isReady(ctx); i++) {
            Thread.sleep(20);
        }
        assertTrue(TtsManager.getInstance().isReady(ctx));
        TtsManager2.getInstance(ctx).speakWithCallback(ctx, "Hello", true, null);
        // The engine receives the text lowercased.
        assertEquals("hello", shadowOf(engine).getLastSpokenText());
        // Drains every intent the home screen started; none of them may open the no-engine guide.
        for (Intent i; (i = shadowOf(index).getNextStartedActivity()) != null; ) {
            assertFalse(i.toString(), i.getComponent() != null && TTSNotFoundActivity.class.getName().equals(i.getComponent().getClassName()));
        }
    }

    /** Without an engine the app's start opens the guide: get an engine (waiting), engine found (complete), next (voice data), get data (waiting). */
    @Test
    public void noEngineOpensGuideAndStepsAdvance() {
        Activity index = screens.open(LWIndexActivity.class);
        ActivityController<TTSNotFoundActivity> guide = screens.controller(TTSNotFoundActivity.class,
                Screens.started(index, TTSNotFoundActivity.class));
        // With no engine installed yet, the download button leaves the guide waiting on step 1.
        guide.get().findViewById(R.id.tts_btn_download).performClick();
        idle();
        assertTrue(step(guide.get()) instanceof Step1WaitingFragment);
        installEngine();
        // Pausing and resuming makes the guide look for an engine again, and it now finds the one
        // just installed.
        guide.pause().resume();
        idle();
        assertTrue(step(guide.get()) instanceof Step1CompleteFragment);
        guide.get().findViewById(R.id.tts_btn_next).performClick();
        idle();
        assertTrue(step(guide.get()) instanceof Step2Fragment);
        guide.get().findViewById(R.id.tts_btn_next).performClick();
        idle();
        assertTrue(step(guide.get()) instanceof Step2WaitingFragment);
    }

    /** Coach voice screen (settings row), download the female voice: the zip comes from the server, is verified and unpacked, and the voice is chosen. */
    @Test
    public void voiceDownloadFromCoachScreen() throws Exception {
        byte[] zip = zip();
        serve(zip, md5Hex(zip));
        Activity index = screens.tab(4);
        index.findViewById(R.id.setting_coach_voice).performClick();
        Activity coach = screens.next(index, VoiceCoachActivity.class);
        RecyclerView list = coach.findViewById(R.id.rv_voice_coach);
        // Rows exist as children of the list only after layout.
        layout(list);
        View female = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Keeps the last row titled with the female voice name. If no row matches, the click
            // below throws NullPointerException.
            female = title != null && ctx.getString(R.string.td_name_female).contentEquals(title.getText()) ? list.getChildAt(i) : female;
        }
        female.findViewById(R.id.iv_status).performClick();
        waitFor(() -> AudioVerifyPrefs.isBaseZipOk(ctx, false));
        // The request path carries the package name, the voice, the language tag and the zip name.
        assertTrue(served.toString(), served.contains("/tts/app/" + ctx.getPackageName() + "/woman/" + TtsConfig.INSTANCE.getLanguageTag() + "/base_data_v5_3.zip"));
        assertTrue(new File(AudioFileStore.helper.getVersionDir(ctx, false), "hello.mp3").exists());
        idle();
        // A value of 1 in tts_engine_select_type records that the downloaded voice is the one
        // chosen.
        assertEquals(1, PrefsStore.getInt2(ctx, "tts_engine_select_type", 0));
    }

    /** Switching the engine restarts the app into the voice settings screen, which opens the engine list; the pick is kept. */
    @Test
    public void engineSwitchRestartsIntoTheChooser() {
        installEngine();
        Activity index = screens.tab(4);
        index.findViewById(R.id.setting_coach_voice).performClick();
        Activity coach = screens.next(index, VoiceCoachActivity.class);
        layout(coach.findViewById(R.id.rv_voice_coach));
        // The click is made through SettingsTest.withoutExit because the engine switch restarts
        // the app.
        SettingsTest.withoutExit(() -> coach.findViewById(R.id.setting_switch_tts).performClick());
        screens.next(coach, SettingActivity.class);
        // Item 0 is the one engine installed above.
        SettingsTest.chooseItem(SettingsTest.latestDialog(), 0);
        assertEquals("com.google.android.tts", TtsSettings.INSTANCE.getTtsEngineName());
    }

    /** A zip whose Content-MD5 does not match is refused: deleted, not unpacked, the voice stays not downloaded. */
    @Test
    public void badMd5IsRefused() throws Exception {
        // The MD5 of "other" never matches the zip, so the check must fail.
        serve(zip(), md5Hex("other".getBytes()));
        AtomicBoolean done = new AtomicBoolean();
        AudioDownloader.downloadByKey("base_data_v5_3", () -> done.set(true), false);
        waitFor(done::get);
        // Shows that the download reached the server, so the refusal comes from the check and not
        // from a failed request.
        assertFalse(served.isEmpty());
        assertFalse(AudioFileStore.helper.getZipFile(ctx, "base_data_v5_3", false).exists());
        assertFalse(new File(AudioFileStore.helper.getVersionDir(ctx, false), "hello.mp3").exists());
        assertFalse(AudioVerifyPrefs.isBaseZipOk(ctx, false));
    }

    private void serve(byte[] body, String md5) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The handler runs on the server's threads while the test reads on its own, hence the
            // CopyOnWriteArrayList for served.
            served.add(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().add("Content-MD5", md5);
            exchange.getResponseHeaders().add("Content-Type", "application/zip");
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            // For HEAD, a length of -1 sends no body; otherwise the length is the zip size.
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        // Points the app's downloads at this server until tearDown restores the default.
        TtsConfig.setServer("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static byte[] zip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // One 4-byte entry, hello.mp3, which is the file the tests look for after unpacking.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("hello.mp3"));
            zip.write(new byte[]{1, 2, 3, 4});
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String md5Hex(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            // Two lowercase hex digits per byte, 32 characters in all, which is the form sent as
            // Content-MD5.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private void installEngine() {
        ComponentName engine = new ComponentName("com.google.android.tts", "com.google.android.tts.service.GoogleTTSService");
        // Both the service and its TTS_SERVICE intent filter with the default category are
        // registered; hasEngines must then see the engine.
        shadowOf(ctx.getPackageManager()).addServiceIfNotPresent(engine);
        IntentFilter filter = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(ctx.getPackageManager()).addIntentFilterForService(engine, filter);
        assertTrue(TtsManager2.hasEngines(ctx));
    }

    private static Object step(FragmentActivity guide) {
        return guide.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void layout(View view) {
        // An exact 1080 × 1920 pixel frame, so the list lays out its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 200 × 25 ms = 5 s, running the main looper between sleeps so posted
        // results are delivered.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
