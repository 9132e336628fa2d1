/*
 * Base activity that sets the layout from getLayoutId and then calls initViews followed by
 * initData, both empty by default.
 */
package ui.notfound;

import android.content.Context;
import android.os.Bundle;

import com.zj.lib.tts.LocaleUtils;
import com.zj.lib.tts.TtsManager2;

public abstract class BaseActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the context in the TTS manager's locale before anything else uses it, so resources
        // resolve in that language.
        super.attachBaseContext(LocaleUtils.updateLocale(context, TtsManager2.getInstance(context).locale));
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(getLayoutId());
        initViews();
        initData();
    }

    public void initViews() {
    }

    public void initData() {
    }
}
