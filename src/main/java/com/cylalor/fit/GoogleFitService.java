/*
 * Uploads locally recorded workouts to the Google Fit sessions store in the background, then stops
 * itself. onCreate checks for a network and calls connectFit, whose connection callback starts
 * syncSessions on a worker thread. Connection and upload outcomes are posted as message codes to
 * resultHandler, which logs an analytics event, disconnects fitClient if it is connected and calls
 * stopSelf. The end time of the last uploaded workout, kept in FitPrefs, is the shared progress
 * marker, so a later run only uploads workouts that end after it.
 */
package com.cylalor.fit;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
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
import app.googlefit.FitPrefs;
import app.googlefit.GoogleFitDataManager;
import app.googlefit.GoogleFitWorkout;
import fat.burnning.plank.fitness.loseweight.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GoogleFitService extends Service {
    /**
     * Created in connectFit and used both from the worker thread in syncSessions and from
     * resultHandler on the main thread; stays null when onCreate finds no network.
     */
    private GoogleApiClient fitClient = null;

    public GoogleFitService() {
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // Without a network no client is built and the service ends at once, so resultHandler
        // plays no part on this path.
        if (com.zj.lib.tts.NetworkUtils.isNetworkAvailable(this)) {
            connectFit();
        } else {
            analytics.EventTracker.sendEvent(this, "GoogleFitService", "结束-没有网络");

            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Result codes that syncSessions and the connection callbacks post to resultHandler; they only
     * need to be distinct for its switch.
     */
    private final int syncSuccessMessage = 1;
    private final int syncFailedMessage = 2;
    private final int noDataMessage = 3;
    private final int connectFailedMessage = 4;


    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, which is
     * the main thread, so codes posted from the sync thread are handled there, where showing a
     * Toast is allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case syncSuccessMessage:
                    // 同步成功
                    analytics.EventTracker.sendEvent(GoogleFitService.this, "GoogleFitService", "同步成功");
                    Toast.makeText(GoogleFitService.this, getString(R.string.sync_success), Toast.LENGTH_LONG).show();

                    break;
                // Sync and connection failures share the cleanup below and differ only in the
                // analytics label they send.
                case syncFailedMessage:
                case connectFailedMessage:
                    if (msg.what == syncFailedMessage) {
                        analytics.EventTracker.sendEvent(GoogleFitService.this, "GoogleFitService", "同步失败");
                    } else {
                        analytics.EventTracker.sendEvent(GoogleFitService.this, "GoogleFitService", "连接失败");
                    }

                    break;

                case noDataMessage:
                    analytics.EventTracker.sendEvent(GoogleFitService.this, "GoogleFitService", "结束-没有数据需要同步");

                    break;
            }

            // Runs after every code, so any one result message ends the service; the connected
            // check avoids calling disconnect on a client that never connected.
            if (fitClient != null && fitClient.isConnected()) {
                fitClient.disconnect();
            }

            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // A started service only: returning null means no client can bind to it.
        return null;
    }

    /**
     * Requests the sessions and history APIs with two write scopes; connect() returns at once, and
     * the outcome arrives later through the callbacks registered below.
     */
    private void connectFit() {
        GoogleApiClient.Builder fitBuilder = new GoogleApiClient.Builder(this);
        fitBuilder.addApi(Fitness.SESSIONS_API);
        fitBuilder.addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"));
        fitBuilder.addApi(Fitness.HISTORY_API);
        fitBuilder.addScope(new Scope("https://www.googleapis.com/auth/fitness.body.write"));

        fitBuilder.addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                // The authorization flag is set before the upload starts, so it stays true even if
                // the upload then fails.
                FitPrefs.setAuthed(GoogleFitService.this, true);

                syncSessions();
            }

            @Override
            public void onConnectionSuspended(int i) {
                // A suspended connection is reported as a connection failure, which ends the
                // service instead of waiting for a reconnect.
                resultHandler.sendEmptyMessage(connectFailedMessage);
            }
        });


        fitBuilder.addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                // A failure that has a resolution needs user interaction that this service does
                // not start, so the stored authorization flag is cleared; other failures leave the
                // flag unchanged.
                if (connectionResult.hasResolution()) {
                    FitPrefs.setAuthed(GoogleFitService.this, false);
                }

                resultHandler.sendEmptyMessage(connectFailedMessage);
            }
        });

        fitClient = fitBuilder.build();
        fitClient.connect(); // connect
    }


    /**
     * The upload runs on its own thread because pendingResult.await blocks for up to a minute per
     * workout.
     */
    private void syncSessions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the client is no longer connected when this thread runs, nothing is
                    // uploaded and no result message is posted.
                    if (fitClient != null && fitClient.isConnected()) {
                        long lastSyncTimestamp = FitPrefs.getLastUpdateTime(GoogleFitService.this);
                        List<GoogleFitWorkout> workoutList = GoogleFitDataManager.getWorkoutList();
                        boolean success = true;
                        boolean syncNewData = false;
                        if (workoutList != null && !workoutList.isEmpty()) {
                            for (GoogleFitWorkout workoutVo : workoutList) {
                                // Skips workouts already uploaded (those ending at or before the
                                // stored marker) and workouts with an empty or inverted time
                                // range. For example, with a marker of 1000, a workout from 500 to
                                // 1000 is skipped and one from 900 to 1500 is sent.
                                if (workoutVo.getEndTime() <= lastSyncTimestamp || workoutVo.getEndTime() <= workoutVo.getStartTime()) {
                                    continue;
                                }

                                // Set only once a workout passes the filter, so a non-empty list
                                // whose entries were all skipped still ends with noDataMessage.
                                syncNewData = true;

                                // The workout's name labels the session, its description and the
                                // data stream; the app name is used when that name is null.
                                String session_identifier = workoutVo.getFitName();
                                if (workoutVo.getFitName() == null) {
                                    session_identifier = getString(R.string.app_name);
                                }

                                Session.Builder builder = new Session.Builder();
                                builder.setActivity("calisthenics");
                                builder.setName(session_identifier);
                                builder.setStartTime(workoutVo.getStartTime(), TimeUnit.MILLISECONDS);
                                builder.setDescription(session_identifier);
                                // The end time in milliseconds doubles as the session identifier,
                                // so two workouts that end in the same millisecond share one
                                // identifier.
                                builder.setIdentifier(workoutVo.getEndTime() + "");
                                builder.setEndTime(workoutVo.getEndTime(), TimeUnit.MILLISECONDS);

                                Session session = builder.build();

                                String packageName = getPackageName();
                                // A raw calories stream owned by this package and named after the
                                // session; the single data point below is attached to it.
                                DataSource dataSource =
                                        new DataSource.Builder()
                                                .setAppPackageName(packageName)
                                                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                                                .setStreamName(session_identifier)
                                                .setType(DataSource.TYPE_RAW)
                                                .build();


                                // Create a data set with one data point spanning the workout.
                                DataSet stepDataSet = DataSet.create(dataSource);
                                DataPoint point = stepDataSet.createDataPoint();
                                // The point spans the whole workout interval and carries its total
                                // calories as one float, so each session reports a single calorie
                                // value rather than a series.
                                point.setTimestamp(workoutVo.getEndTime(), TimeUnit.MILLISECONDS);
                                point.setTimeInterval(workoutVo.getStartTime(), workoutVo.getEndTime(), TimeUnit.MILLISECONDS);
                                point.getValue(Field.FIELD_CALORIES).setFloat((float) workoutVo.getCalories());

                                stepDataSet.add(point);

                                // build the insert request
                                SessionInsertRequest.Builder requestBuilder = new SessionInsertRequest.Builder();
                                requestBuilder.setSession(session);
                                requestBuilder.addDataSet(stepDataSet);

                                SessionInsertRequest insertRequest = requestBuilder.build();

                                PendingResult<Status> pendingResult = Fitness.SessionsApi.insertSession(fitClient, insertRequest);

                                // Blocks this worker thread for up to one minute; any unsuccessful
                                // status stops the loop at this workout.
                                Status status = pendingResult.await(1, TimeUnit.MINUTES);
                                if (!status.isSuccess()) {
                                    // failed
                                    success = false;
                                    Log.d("GoogleFitService", session_identifier + " -- 同步失败 -- " + workoutVo);
                                    // Later workouts are left for a future run, which filters by
                                    // the stored marker.
                                    break;
                                } else {
                                    Log.d("GoogleFitService", session_identifier + " -- 同步成功 -- " + workoutVo);

                                    // The marker advances and is persisted after each success, so
                                    // if the loop stops later, the workouts already sent are not
                                    // sent again.
                                    lastSyncTimestamp = workoutVo.getEndTime();

                                    FitPrefs.setLastUpdateTime(GoogleFitService.this, lastSyncTimestamp);
                                }
                            }
                        } else {
                            // A null or empty list counts as nothing to sync, not as a failure.
                            resultHandler.sendEmptyMessage(noDataMessage);
                            return;
                        }

                        if (!syncNewData) {
                            resultHandler.sendEmptyMessage(noDataMessage);
                            return;
                        }

                        // success stays true only if every workout that passed the filter was
                        // uploaded.
                        if (success) {
                            resultHandler.sendEmptyMessage(syncSuccessMessage);
                        } else {
                            resultHandler.sendEmptyMessage(syncFailedMessage);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultHandler.sendEmptyMessage(syncFailedMessage);
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
