package fat.burnning.plank.fitness.loseweight.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.cytevex.widget.setting.view.ContainerView;
import com.cytevex.widget.setting.view.GroupDescriptor;
import com.zj.lib.tts.TtsManager2;

import java.util.ArrayList;

import app.guide.SettingFragment;
import app.guide.SettingsClickHandler;
import app.model.ConfigBuilder;
import app.model.ProgressListener;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;
import setting.SettingsHolder;

/**
 * Voice (TTS) settings: test the voice, choose the engine, voice language, download voice data,
 * more engines and the system TTS settings, handled by SettingsClickHandler. Started with
 * SettingFragment's tag-from key set to its select-TTS tag (after an engine switch restart), it
 * opens the engine chooser at once.
 */
public class SettingActivity extends BaseActivity implements SettingsHolder, ProgressListener {

    private ContainerView containerView;
    private SettingsClickHandler handler;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public String getPageName() {
        return "SettingActivity";
    }

    @Override
    public void initViews() {
        containerView = findViewById(R.id.container_view);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.tts_voice_settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        handler = new SettingsClickHandler(this, null);
        buildRows();
        String from = getIntent().getStringExtra(SettingFragment.Companion.getTagFromKey());
        if (TextUtils.equals(from, SettingFragment.Companion.getTagSelectKey())) {
            TtsManager2.getInstance(this).chooseEngine(this);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void buildRows() {
        ArrayList<GroupDescriptor> groups = new ArrayList<>();
        groups.add(new GroupDescriptor().hasDivider(true)
                .addRow(new ConfigBuilder(R.id.setting_test_tts).setDuration(R.string.tts_test))
                .addRow(new ConfigBuilder(R.id.setting_switch_tts).setDuration(R.string.tts_select_engine)
                        .setSubtitle(TtsManager2.getEngineLabel(this)))
                .addRow(new ConfigBuilder(R.id.setting_voice_language).setDuration(R.string.tts_voice_language)
                        .setSubtitle(handler.getVoiceLanguageName(this)))
                .addRow(new ConfigBuilder(R.id.setting_download_tts_data).setDuration(R.string.tts_download_data))
                .addRow(new ConfigBuilder(R.id.setting_more_tts).setDuration(R.string.tts_more_engines))
                .addRow(new ConfigBuilder(R.id.setting_system_tts).setDuration(R.string.tts_system_settings)));
        containerView.setData(groups, this);
        containerView.buildRows();
    }

    @Override
    public ContainerView getContainerView() {
        return containerView;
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base activity hands the result to TtsManager2 (engine and voice data checks).
        super.onActivityResult(requestCode, resultCode, data);
        buildRows();
    }
}
