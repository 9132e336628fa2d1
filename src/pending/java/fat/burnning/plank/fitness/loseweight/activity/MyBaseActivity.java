/*
 * Base activity that places a given fragment in the R.id.content container through a
 * FragmentSwitcher, which is built from the support fragment manager in onCreate.
 */
package fat.burnning.plank.fitness.loseweight.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.cylalor.thirtydaylib.base.BaseActivity;

import fat.burnning.plank.fitness.loseweight.R;
import fat.burnning.plank.fitness.loseweight.base.BaseFragment;
import fat.burnning.plank.fitness.loseweight.helper.FragmentSwitcher;

public abstract class MyBaseActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private FragmentSwitcher switcher;

    /**
     * Works only after onCreate has run, because the switcher is null until then.
     */
    public void showPage(BaseFragment fragment) {
        switcher.showFragment(fragment, R.id.content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        switcher = new FragmentSwitcher(fragmentManager);
    }
}
