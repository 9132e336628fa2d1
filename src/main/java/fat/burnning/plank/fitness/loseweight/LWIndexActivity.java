package fat.burnning.plank.fitness.loseweight;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cylalor.workouthelper.vo.ActionListVo;
import com.zj.lib.tts.TtsManager;
import com.zj.lib.tts.ui.notts.TTSNotFoundActivity;

import java.util.ArrayList;
import java.util.Locale;

import analytics.EventTracker;
import app.ads.FullAdHelper;
import app.exerciseinfo.ExerciseInfoDialog2;
import app.guide.CalendarWeightFragment;
import app.guide.ChallengeFragment;
import app.guide.HomeBFragment;
import app.guide.LibraryFragment;
import app.guide.MainFragment;
import app.guide.SettingFragment;
import app.guide.StopWatchFragment;
import app.promo.PrefsStore;
import app.promo.RemoteFlags;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.activity.LWActionIntroActivity;
import fat.burnning.plank.fitness.loseweight.service.StopWatchService;

/**
 * The main screen: a tab bar over the plan (home), challenge, library, report, settings and
 * stopwatch pages.
 */
public class LWIndexActivity extends BaseActivity {
    public static final String EXTRA_FROM_DESKTOP = "from_desktop";
    public static final String CURRENT_TAB_PARMS = "CURRENT_TAB_PARMS";
    public static final int TAB_HOME = 0;
    public static final int TAB_CHALLENGE = 1;
    public static final int TAB_LIBRARY = 2;
    public static final int TAB_REPORT = 3;
    public static final int TAB_SETTING = 4;
    public static final int TAB_STOPWATCH = 8;

    /** Holds the slide-in messages that the tabs show over the page. */
    public ViewGroup messageContainer;
    private View infoContainer;
    private final int[] tabIds = {R.id.tab_home, R.id.tab_challenge, R.id.tab_library, R.id.tab_report,
            R.id.tab_setting, R.id.tab_stopwatch};
    private final int[] tabIndexes = {TAB_HOME, TAB_CHALLENGE, TAB_LIBRARY, TAB_REPORT, TAB_SETTING, TAB_STOPWATCH};
    private int currentTab = -1;

    /** Receives a changed exercise count from the info panel: list position, action id, new time. */
    public interface ExerciseInfoListener {
        void onTimeChanged(int pos, int ceil, int newTime);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lw_index;
    }

    @Override
    public String getPageName() {
        return "LWIndexActivity";
    }

    @Override
    public void initViews() {
        messageContainer = findViewById(R.id.message_container);
        infoContainer = findViewById(R.id.ly_fragment_container);
    }

    @Override
    public void initListeners() {
        for (int i = 0; i < tabIds.length; i++) {
            final int tab = tabIndexes[i];
            findViewById(tabIds[i]).setOnClickListener(v -> {
                if (tab != currentTab) {
                    FullAdHelper.show(this, "main_click_tab", null, null);
                }
                selectTab(tab);
            });
        }
    }

    @Override
    public void initData() {
        if (getIntent().getBooleanExtra("from_notification", false)) {
            EventTracker.trackEvent(this, "reminder", "open_from_notification");
        }
        selectTab(getIntent().getIntExtra(CURRENT_TAB_PARMS, TAB_HOME));
        // Finds the speech engine; with none installed, the not-found guide opens.
        TtsManager.getInstance().init(this, Locale.getDefault(), TTSNotFoundActivity.class, null);
        FullAdHelper.show(this, "main_enter_index", null, null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra(CURRENT_TAB_PARMS)) {
            selectTab(intent.getIntExtra(CURRENT_TAB_PARMS, TAB_HOME));
        }
    }

    private Fragment createTab(int tab) {
        if (tab == TAB_HOME) {
            return "A".equals(RemoteFlags.getHomePlanUi(this)) ? new MainFragment() : new HomeBFragment();
        }
        if (tab == TAB_CHALLENGE) {
            return new ChallengeFragment();
        }
        if (tab == TAB_LIBRARY) {
            return new LibraryFragment();
        }
        if (tab == TAB_REPORT) {
            return new CalendarWeightFragment();
        }
        if (tab == TAB_STOPWATCH) {
            return new StopWatchFragment();
        }
        if (tab == TAB_SETTING) {
            return SettingFragment.Companion.newInstance("LWIndexActivity");
        }
        return null;
    }

    public void selectTab(int tab) {
        for (int i = 0; i < tabIds.length; i++) {
            findViewById(tabIds[i]).setSelected(tabIndexes[i] == tab);
        }
        if (tab == currentTab) {
            return;
        }
        currentTab = tab;
        Fragment fragment = createTab(tab);
        if (fragment == null) {
            Fragment old = getSupportFragmentManager().findFragmentById(R.id.fl_content);
            if (old != null) {
                getSupportFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
            }
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_content, fragment, "tab" + tab)
                .commitAllowingStateLoss();
    }

    public void stopStopWatchService() {
        stopService(new Intent(this, StopWatchService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment instanceof SettingFragment) {
            ((SettingFragment) fragment).handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** Opens the exercise info panel over the tabs; a changed count, then a replacing exercise, go back to the listener. */
    public void showExerciseInfo(int position, ArrayList<ActionListVo> data, ExerciseInfoListener listener) {
        ExerciseInfoDialog2 dialog = ExerciseInfoDialog2.newInstance(data, position, 0, true);
        dialog.setActionListener(new ExerciseInfoDialog2.OnActionListener() {
            @Override
            public void onActionSelected(int pos, int actionId, int time) {
                listener.onTimeChanged(pos, actionId, time);
                // Replace (source 0), as on the day's intro page: the picked exercise takes the place, the listener
                // saves the list, and the home tab reloads it on the day that was changed.
                LWActionIntroActivity.showReplaceList(LWIndexActivity.this, data, pos, () -> {
                    listener.onTimeChanged(pos, data.get(pos).actionId, data.get(pos).time);
                    Fragment home = getSupportFragmentManager().findFragmentById(R.id.fl_content);
                    if (home instanceof HomeBFragment) {
                        PrefsStore.setShowNextDay(LWIndexActivity.this, false);
                        ((HomeBFragment) home).refreshUi();
                    }
                });
            }

            @Override
            public void onDismiss() {
                ExerciseInfoDialog2.hideFragment(getSupportFragmentManager(), infoContainer,
                        R.id.ly_fragment_container);
            }
        });
        ExerciseInfoDialog2.showFragmentWithAnim(getSupportFragmentManager(), infoContainer,
                R.id.ly_fragment_container, dialog, "DialogExerciseInfo");
    }
}
