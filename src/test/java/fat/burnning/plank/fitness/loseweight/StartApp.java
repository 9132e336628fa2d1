package fat.burnning.plank.fitness.loseweight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): runs the app in Robolectric as a phone would. The manifest's
 * Application starts, then the launcher activity from its intent (or the activity named by
 * -Dstart.activity, with -Dstart.extras=key=value,...); each activity it starts is started in turn.
 * The main looper runs, the texts on the screen are printed and the window is saved as a PNG under
 * target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // An empty or unset start.activity means the manifest's launcher activity is started.
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty() ? launcherIntent(context)
                : new Intent().setClassName(context, name.startsWith(".") ? context.getPackageName() + name : name);
        putExtras(intent, System.getProperty("start.extras", ""));
        Activity activity = launch(intent);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : texts(activity)) {
            System.out.println("  " + text);
        }
        File png = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
        savePng(activity, png);
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /** The launcher intent that the manifest declares. */
    public static Intent launcherIntent(Context context) {
        // setPackage limits the query to this app's own activities; if several match, the first
        // one is taken.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(main, 0);
        if (infos.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return main.setComponent(new ComponentName(context, infos.get(0).activityInfo.name));
    }

    /** Starts the intent's activity and follows each activity started from it; returns the last one. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Activity activity = null;
        // At most 10 activities are followed, so two activities that start each other cannot loop
        // forever.
        for (int hop = 0; hop < 10 && intent != null; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activity = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
            // The next activity is followed only when the current one is finishing, as a splash
            // screen does. One that stays open is returned even if it started another.
            if (intent != null && !activity.isFinishing()) {
                break;
            }
        }
        return activity;
    }

    private static void putExtras(Intent intent, String extras) {
        // An empty property splits into one empty pair, which the check below skips.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or an empty key are skipped, and values cannot hold commas. For
            // example, "day=3,dark=true,title=Go" gives an int, a boolean and a string extra.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** The texts of the visible text views on the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                // Each text is trimmed and flattened to one line; blank texts are dropped.
                out.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window that was never laid out is
        // saved as 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target/ when it does not exist yet. An earlier PNG for the same activity is
        // overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
