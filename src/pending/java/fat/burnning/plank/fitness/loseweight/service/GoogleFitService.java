/*
 * Pushes the app's workout records to Google Fit as sessions, each carrying a calorie data point.
 * startIfAuthorized launches the service only when an option preference, Play Services
 * availability and a stored "google_fit_authed" flag all hold. onCreate checks the network and
 * calls connectClient; on connect, insertFitnessData runs on a background thread and inserts each
 * record that ended after the stored "google_fit_last_update_time". Outcomes go to the handler as
 * one of four message codes, and the handler logs the result and stops the service. Those two
 * preferences carry state from one run to the next.
 */
package fat.burnning.plank.fitness.loseweight.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.cylalor.thirtydaylib.AppConfig;
import com.cylalor.thirtydaylib.common.DataUtils;
import com.cylalor.thirtydaylib.utils.PrefUtils;
import com.cylalor.thirtydaylib.vo.WorkoutRecordVo;
import com.obrobex.baseadlib.utils.NetUtils;
import com.obrobex.firebase_analytics.AnalyticsUtils;
import com.cylalor.thirtydaylib.utils.LogUtils;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleFitService extends Service {

    /**
     * Assigned in connectClient and read by both the worker thread and the handler; it stays null
     * when onCreate finds no network.
     */
    private GoogleApiClient apiClient = null;


    /**
     * Message codes sent from the connection callbacks and the worker thread to the handler; the
     * handler treats MSG_CONNECT_FAILED and MSG_SYNC_FAILED in one branch, and only the logged
     * event differs.
     */
    private final int MSG_SUCCESS = 1;
    private final int MSG_SYNC_FAILED = 2;
    private final int MSG_NO_DATA = 3;
    private final int MSG_CONNECT_FAILED = 4;
    // Reports the sync result, then disconnects and stops the service
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUCCESS:
                    LogUtils.logEvent(GoogleFitService.this, "GoogleFitService", "同步成功", "");
                    AnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "同步成功");

                    // Only the success path shows text to the user; the no-data and failure paths
                    // just log events.
                    Toast.makeText(GoogleFitService.this, getString(R.string.sync_success), Toast.LENGTH_LONG).show();
                    break;
                case MSG_NO_DATA:
                    LogUtils.logEvent(GoogleFitService.this, "GoogleFitService", "结束", "没有数据需要同步");
                    AnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "结束-没有数据需要同步");
                    break;
                case MSG_CONNECT_FAILED:
                case MSG_SYNC_FAILED:
                    // The two failure codes share a case, so this inner check picks which event
                    // label to record.
                    if (msg.what == MSG_SYNC_FAILED) {
                        LogUtils.logEvent(GoogleFitService.this, "GoogleFitService", "同步失败", "");
                        AnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "同步失败");
                    } else if (msg.what == MSG_CONNECT_FAILED) {
                        LogUtils.logEvent(GoogleFitService.this, "GoogleFitService", "连接失败", "");
                        AnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "连接失败");
                    }
                    break;
            }
            if (apiClient != null && apiClient.d()) {
                apiClient.c();
            }
            // This sits outside the switch, so every message, including an unknown code, ends the
            // service run.
            GoogleFitService.this.stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; startIfAuthorized starts it with
        // startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Without a network no connection is attempted and the service stops at once, so no
        // handler message is ever posted.
        if (NetUtils.isNetworkAvailable(this)) {
            connectClient();
        } else {
            LogUtils.logEvent(GoogleFitService.this, "GoogleFitService", "结束", "没有网络");
            AnalyticsUtils.sendEvent(GoogleFitService.this, "GoogleFitService", "结束-没有网络");
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Registers both listeners on the builder before building the client, so results of the
     * connection attempt come back only through them: onConnected leads to insertFitnessData, and
     * the other two callbacks post MSG_CONNECT_FAILED.
     */
    private void connectClient() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.addApi(Fitness.f);
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
        builder.addApi(Fitness.h);
        builder.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"));
        builder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle arg0) {
                // Marking the account as authorized here is what lets startIfAuthorized launch the
                // service on later runs.
                PrefUtils.putBoolean(GoogleFitService.this, "google_fit_authed", true);
                insertFitnessData();
            }

            @Override
            public void onConnectionSuspended(int arg0) {
                handler.sendEmptyMessage(MSG_CONNECT_FAILED);
            }

        });
        builder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

            @Override
            public void onConnectionFailed(ConnectionResult arg0) {
                // Only when arg0.a() holds is the flag reset to false, which stops
                // startIfAuthorized from launching the service; otherwise the stored flag is left
                // as it was.
                if (arg0.a()) {
                    PrefUtils.putBoolean(GoogleFitService.this, "google_fit_authed", false);
                }
                handler.sendEmptyMessage(MSG_CONNECT_FAILED);
            }


        });


        // apiClient is assigned before the call so that callbacks reading the field find the built
        // client.
        apiClient = builder.b();
        apiClient.b();

    }

    /**
     * The inserts block on await, so the work runs on a new thread and reports back only through
     * handler messages.
     */
    private void insertFitnessData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (apiClient != null && apiClient.d()) {
                        // A default of 0 means that on the first run every record with a valid
                        // time range is a candidate.
                        long lastSyncTime = PrefUtils.getLong(GoogleFitService.this, "google_fit_last_update_time", 0L);
                        boolean change = false;
                        boolean success = true;
                        List<WorkoutRecordVo> list = AppConfig.getInstance(getApplicationContext()).getRecords(true);
                        for (WorkoutRecordVo vo : list) {
                            if (vo == null) {
                                continue;
                            }
                            // Skips records that ended at or before the last sync, and those whose
                            // end does not follow their start. Example: with lastSyncTime 1000, a
                            // record from 500 to 1000 is skipped, while one from 1100 to 1200 is
                            // sent.
                            if (vo.getEndTime() <= lastSyncTime || vo.getEndTime() <= vo.getStartTime()) {
                                continue;
                            }
                            // change is set before the insert, so a failed first insert still
                            // reports MSG_SYNC_FAILED rather than MSG_NO_DATA.
                            change = true;
                            // The workout name plus a day label, such as a name followed by the
                            // dayx text for day 1. It is reused in both the session builder and
                            // the data source builder.
                            String text = DataUtils.getWorkoutName(GoogleFitService.this, vo.getWorkoutType()) + " " + formatDayLabel(vo.getDay());

                            Session.Builder builder = new Session.Builder();
                            builder.d("circuit_training");
                            builder.c(text);
                            builder.a(vo.getStartTime(), TimeUnit.MILLISECONDS);
                            builder.a(text);
                            builder.b("" + vo.getEndTime());
                            builder.b(vo.getEndTime(), TimeUnit.MILLISECONDS);
                            Session session = builder.a();

                            DataSource dataSource = new DataSource.Builder().b(getPackageName()).setDataType(DataType.i).a(text).setType(DataSource.TYPE_RAW).a();
                            DataSet dataSet = DataSet.create(dataSource);
                            // A single data point spans the record's start to end and holds its
                            // calories, cast to float.
                            DataPoint dataPoint = dataSet.a();
                            dataPoint.setTimestamp(vo.getEndTime(), TimeUnit.MILLISECONDS);
                            dataPoint.setTimeInterval(vo.getStartTime(), vo.getEndTime(), TimeUnit.MILLISECONDS);
                            dataPoint.getValue(Field.y).setFloat((float) vo.getCalories(GoogleFitService.this));
                            dataSet.add(dataPoint);

                            SessionInsertRequest.Builder requestBuilder = new SessionInsertRequest.Builder();
                            requestBuilder.setSession(session).addDataSet(dataSet);
                            SessionInsertRequest request = requestBuilder.a();

                            // Blocks this worker thread for up to one minute per record.
                            Status status = Fitness.g_3.insertSession(apiClient, request).await(1, TimeUnit.MINUTES);
                            if (status.d()) {
                                // Saving after each accepted insert means a later failure does not
                                // cause these records to be sent again; the loop stops at the
                                // first failure, so the remaining records are retried on a later
                                // run.
                                lastSyncTime = vo.getEndTime();
                                PrefUtils.putLong(GoogleFitService.this, "google_fit_last_update_time", lastSyncTime);
                            } else {
                                success = false;
                                break;
                            }
                        }

                        // Nothing passed the filter, so this is reported as no data rather than as
                        // success.
                        if (!change) {  // no change
                            handler.sendEmptyMessage(MSG_NO_DATA);
                            return;
                        }

                        if (success) {
                            handler.sendEmptyMessage(MSG_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(MSG_SYNC_FAILED);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logException(GoogleFitService.this, "Exception-insertFitnessData", e, false);
                    // A failure message is still posted so that the handler stops the service.
                    handler.sendEmptyMessage(MSG_SYNC_FAILED);
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * pos is zero-based; pos 0 passes "1" into the dayx format string.
     */
    private String formatDayLabel(int pos) {
        return getResources().getString(R.string.dayx, "" + (pos + 1));
    }


    /**
     * All three checks must pass, in the order written: the user option, Play Services returning
     * SUCCESS, then the stored authed flag. Any exception is printed and swallowed, so the calling
     * activity is not affected.
     */
    public static void startIfAuthorized(Activity activity) {
        try {
            if (PrefUtils.getBoolean(activity, "google_fit_option", false)
                    && GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) ==
                    ConnectionResult.SUCCESS
                    && PrefUtils.getBoolean(activity, "google_fit_authed", false)) {
                Intent intent = new Intent(activity, GoogleFitService.class);
                activity.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }


}
