/*
 * Activities that extend this class get their base context passed through
 * LanguageStore.wrapContext before the framework attaches it.
 */
package app.theme;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import language.LanguageStore;

public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageStore.wrapContext(base));
    }
}
