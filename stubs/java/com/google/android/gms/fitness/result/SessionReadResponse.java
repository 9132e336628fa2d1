// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): result.SessionReadResponse.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SessionReadResponse {
    private final List<Session> sessions;
    private final Map<Session, List<DataSet>> dataSets;

    public SessionReadResponse(List<Session> sessions, Map<Session, List<DataSet>> dataSets) {
        this.sessions = Collections.unmodifiableList(sessions);
        this.dataSets = dataSets;
    }

    public List<Session> getSessions() {
        return sessions;
    }

    public List<DataSet> getDataSet(Session session) {
        if (!sessions.contains(session)) throw new IllegalArgumentException("Attempting to read data for session " + session.getName() + " which was not returned");
        List<DataSet> list = dataSets.get(session);
        return list != null ? Collections.unmodifiableList(list) : Collections.<DataSet>emptyList();
    }

    public List<DataSet> getDataSet(Session session, DataType dataType) {
        List<DataSet> result = new ArrayList<>();
        for (DataSet dataSet : getDataSet(session)) {
            if (dataSet.getDataType() == dataType) result.add(dataSet);
        }
        return result;
    }

    /**
     * Always success here, unlike the real read's actual status.
     */
    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }
}
