// Part of the Google Fit stand-in (com.google.android.gms:play-services-fitness): the in-memory store behind
// HistoryClient, SessionsClient and SessionsApi. It keeps what is inserted and answers reads from it.
package com.google.android.gms.fitness;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.SessionReadResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

final class LocalFitStore {
    /** FitnessStatusCodes.NEEDS_OAUTH_PERMISSIONS */
    static final int NEEDS_OAUTH_PERMISSIONS = 5000;

    /**
     * Held in process memory only, so it empties when the process ends, unlike data kept by the
     * Fit service.
     */
    private static final List<DataPoint> points = new ArrayList<>();
    private static final Map<Session, List<DataSet>> sessions = new LinkedHashMap<>();

    private LocalFitStore() {
    }

    /** Throws ApiException when the account lacks the scope for this access. */
    static void checkAccess(GoogleSignInAccount account, DataType dataType, int access) throws ApiException {
        boolean granted = account != null && (account.getGrantedScopes().contains(FitnessOptions.scopeFor(dataType, access))
                || access == FitnessOptions.ACCESS_READ && account.getGrantedScopes().contains(FitnessOptions.scopeFor(dataType, FitnessOptions.ACCESS_WRITE)));
        if (!granted) {
            throw new ApiException(new Status(NEEDS_OAUTH_PERMISSIONS, "needs OAuth permissions for " + dataType.getName()));
        }
    }

    static synchronized void insert(DataSet dataSet) {
        points.addAll(dataSet.getDataPoints());
    }

    static synchronized DataReadResponse read(DataReadRequest request) {
        long start = request.getStartTime(TimeUnit.NANOSECONDS);
        long end = request.getEndTime(TimeUnit.NANOSECONDS);
        List<DataSet> result = new ArrayList<>();
        for (DataType dataType : request.getDataTypes()) {
            List<DataPoint> matches = new ArrayList<>();
            for (DataPoint point : points) {
                long time = point.getEndTime(TimeUnit.NANOSECONDS);
                if (point.getDataType() == dataType && time >= start && time <= end) matches.add(point);
            }
            // Newest first, so a limit keeps the most recent points.
            Collections.sort(matches, new Comparator<DataPoint>() {
                @Override
                public int compare(DataPoint a, DataPoint b) {
                    return Long.compare(b.getEndTime(TimeUnit.NANOSECONDS), a.getEndTime(TimeUnit.NANOSECONDS));
                }
            });
            if (request.getLimit() > 0 && matches.size() > request.getLimit()) {
                matches = matches.subList(0, request.getLimit());
            }
            DataSet dataSet = DataSet.create(new DataSource.Builder().setDataType(dataType).setType(DataSource.TYPE_DERIVED)
                    .setAppPackageName("com.google.android.gms").setStreamName("merged").build());
            for (DataPoint point : matches) {
                dataSet.add(point);
            }
            result.add(dataSet);
        }
        return new DataReadResponse(result);
    }

    static synchronized void insert(SessionInsertRequest request) {
        Session session = request.getSession();
        Session existing = null;
        for (Session stored : sessions.keySet()) {
            if (stored.getIdentifier().equals(session.getIdentifier())) existing = stored;
        }
        if (existing != null) sessions.remove(existing);
        sessions.put(session, new ArrayList<>(request.getDataSets()));
        for (DataSet dataSet : request.getDataSets()) {
            insert(dataSet);
        }
    }

    static synchronized SessionReadResponse read(SessionReadRequest request) {
        long start = request.getStartTime(TimeUnit.MILLISECONDS);
        long end = request.getEndTime(TimeUnit.MILLISECONDS);
        List<Session> found = new ArrayList<>();
        Map<Session, List<DataSet>> data = new LinkedHashMap<>();
        for (Map.Entry<Session, List<DataSet>> entry : sessions.entrySet()) {
            Session session = entry.getKey();
            if (session.getStartTime(TimeUnit.MILLISECONDS) <= end && session.getEndTime(TimeUnit.MILLISECONDS) >= start) {
                found.add(session);
                List<DataSet> sets = new ArrayList<>();
                for (DataSet dataSet : entry.getValue()) {
                    if (request.getDataTypes().contains(dataSet.getDataType())) sets.add(dataSet);
                }
                data.put(session, sets);
            }
        }
        return new SessionReadResponse(found, data);
    }
}
