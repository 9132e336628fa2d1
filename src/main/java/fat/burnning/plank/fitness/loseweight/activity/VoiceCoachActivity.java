package fat.burnning.plank.fitness.loseweight.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytevex.widget.setting.view.ContainerView;
import com.cytevex.widget.setting.view.GroupDescriptor;
import com.zj.lib.tts.TtsManager2;

import java.util.ArrayList;

import app.adapter.VoiceCoachAdapter;
import app.audio2.AudioVerifyPrefs;
import app.guide.SettingsClickHandler;
import app.model.ConfigBuilder;
import app.model.ProgressListener;
import app.promo.PrefsStore;
import app.promo.TtsEngineHelper;
import app.promo.WorkoutDownloader;
import base.BaseActivity;
import downloader.BaseDataCallback;
import fat.burnning.plank.fitness.loseweight.R;
import jg.VoiceCoachItem;
import setting.SettingsHolder;

/**
 * Coach voice screen: the phone's TTS engine (its settings rows open under it while it is
 * selected) and the recorded male and female voices, where the language has them. Choosing a
 * voice stores "tts_engine_select_type" (0 TTS, 1 female, 2 male), applies it and sets RESULT_OK.
 */
public class VoiceCoachActivity extends BaseActivity implements VoiceCoachAdapter.VoiceCoachListener, SettingsHolder, ProgressListener {

    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, VoiceCoachActivity.class), requestCode);
    }

    private final ArrayList<VoiceCoachItem> items = new ArrayList<>();
    private VoiceCoachAdapter adapter;
    private SettingsClickHandler handler;
    private final boolean[] downloading = new boolean[2];

    @Override
    public int getLayoutId() {
        return R.layout.activity_voice_coach;
    }

    @Override
    public String getPageName() {
        return "VoiceCoachActivity";
    }

    @Override
    public void initViews() {
        RecyclerView list = findViewById(R.id.rv_voice_coach);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VoiceCoachAdapter(this, items);
        adapter.setListener(this);
        adapter.setPlayCallback(this);
        list.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.coach_voice);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        handler = new SettingsClickHandler(this, null);
        refresh();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * The selected type as TtsEngineHelper applied it: 0 TTS, 1 female, 2 male.
     */
    private int selectedType() {
        TtsEngineHelper.INSTANCE.syncTtsEngineSelection(this);
        return PrefsStore.getInt2(this, "tts_engine_select_type", 0);
    }

    private void refresh() {
        items.clear();
        int selected = selectedType();
        VoiceCoachItem tts = new VoiceCoachItem(0, R.drawable.icon_voice_coach_tts, getString(R.string.tts_engine_voice));
        tts.status = selected == 0 || selected == -1 ? 11 : 10;
        tts.playState = 1;
        tts.containerItems = new ArrayList<>();
        tts.containerItems.add(new GroupDescriptor()
                .addRow(new ConfigBuilder(R.id.setting_test_tts).setDuration(R.string.tts_test))
                .addRow(new ConfigBuilder(R.id.setting_switch_tts).setDuration(R.string.tts_select_engine)
                        .setSubtitle(TtsManager2.getEngineLabel(this)))
                .addRow(new ConfigBuilder(R.id.setting_voice_language).setDuration(R.string.tts_voice_language)
                        .setSubtitle(handler.getVoiceLanguageName(this))));
        items.add(tts);
        addRecordedVoice(true, selected == 2);
        addRecordedVoice(false, selected == 1);
        adapter.notifyDataSetChanged();
    }

    private void addRecordedVoice(boolean isMan, boolean selected) {
        if (!WorkoutDownloader.isLanguageEnabled(this, isMan, "")) {
            return;
        }
        VoiceCoachItem item = new VoiceCoachItem(isMan ? 1 : 3,
                isMan ? R.drawable.icon_voice_coach_male : R.drawable.icon_voice_coach_female,
                getString(isMan ? R.string.td_name_male : R.string.td_name_female));
        if (downloading[isMan ? 1 : 0]) {
            item.status = 13;
        } else if (!AudioVerifyPrefs.isBaseZipOk(this, isMan)) {
            item.status = 12;
        } else {
            item.status = selected ? 11 : 10;
        }
        items.add(item);
    }

    private void select(int type) {
        PrefsStore.saveInt(this, "tts_engine_select_type", type);
        TtsEngineHelper.INSTANCE.syncTtsEngineSelection(this);
        setResult(RESULT_OK);
        refresh();
    }

    @Override
    public void onPlayClick(VoiceCoachItem item, int pos) {
        TtsManager2.getInstance(this).speakText(getString(R.string.test_result_tip));
    }

    @Override
    public void onSelectClick(VoiceCoachItem item, int pos) {
        select(item.type == 0 ? 0 : (item.type == 1 ? 2 : 1));
    }

    @Override
    public void onDownloadClick(final VoiceCoachItem item, int pos) {
        final boolean isMan = item.type == 1;
        downloading[isMan ? 1 : 0] = true;
        refresh();
        WorkoutDownloader.instance.downloadBaseData(this, new BaseDataCallback() {
            @Override
            public void onDone() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloading[isMan ? 1 : 0] = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (AudioVerifyPrefs.isBaseZipOk(VoiceCoachActivity.this, isMan)) {
                            select(isMan ? 2 : 1);
                        } else {
                            refresh();
                        }
                    }
                });
            }
        }, isMan);
    }

    @Override
    public ContainerView getContainerView() {
        return adapter == null ? null : adapter.getExpandedView();
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void onCountChanged(int id) {
        handler.handleRowClick(id, this);
    }

    @Override
    public void onStateChanged(int id, boolean active) {
        handler.handleRowToggle(id, active, this);
    }
}
