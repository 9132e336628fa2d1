package fat.burnning.plank.fitness.loseweight.activity;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.lifecycle.Observer;

import app.googlefit.FitPrefs;
import app.googlefit.GoogleFitManager;
import base.BaseActivity;
import fat.burnning.plank.fitness.loseweight.R;
import fit.permission.PermissionCallback;
import fit.permission.PermissionHelper;

/**
 * Health data: the Google Fit connection. Turning it on first asks for the Fit permissions
 * (PermissionHelper with its dialogs), then signs in through GoogleFitManager, which syncs the
 * finished workouts; turning it off disconnects. Opened from the settings row health_data, no
 * extras.
 */
public class FitActivity extends BaseActivity {

    private GoogleFitManager fitManager;
    private SwitchCompat fitSwitch;
    private TextView statusView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fit;
    }

    @Override
    public String getPageName() {
        return "FitActivity";
    }

    @Override
    public void initViews() {
        fitSwitch = findViewById(R.id.sw_google_fit);
        statusView = findViewById(R.id.tv_fit_status);
    }

    @Override
    public void initListeners() {
        findViewById(R.id.ly_google_fit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FitPrefs.isOptionEnabled(FitActivity.this)) {
                    fitManager.revokeAccess();
                } else {
                    PermissionHelper.instance.ensurePermission(FitActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            fitManager.signIn();
                        }

                        @Override
                        public void onCancel() {
                            refresh();
                        }

                        @Override
                        public void onConfirmed() {
                            refresh();
                        }

                        @Override
                        public void onDenied() {
                            refresh();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.setting_fit_health_data);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        fitManager = new GoogleFitManager(this);
        GoogleFitManager.companion.statusLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        boolean connected = FitPrefs.isOptionEnabled(this);
        fitSwitch.setChecked(connected);
        statusView.setText(connected ? R.string.fit_connected : R.string.fit_not_connected);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PermissionHelper.instance.onActivityResult(this, requestCode, resultCode);
        fitManager.onActivityResult(requestCode, resultCode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
