// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): request.SessionInsertRequest.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SessionInsertRequest {
    private final Session session;
    private final List<DataSet> dataSets;

    private SessionInsertRequest(Builder builder) {
        this.session = builder.session;
        this.dataSets = Collections.unmodifiableList(new ArrayList<>(builder.dataSets));
    }

    public Session getSession() {
        return session;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    public static final class Builder {
        private Session session;
        private final List<DataSet> dataSets = new ArrayList<>();

        public Builder setSession(Session session) {
            this.session = session;
            return this;
        }

        public Builder addDataSet(DataSet dataSet) {
            dataSets.add(dataSet);
            return this;
        }

        public SessionInsertRequest build() {
            // Only null is rejected; the real one also needs an end time.
            if (session == null) throw new IllegalStateException("Must specify a valid session.");
            return new SessionInsertRequest(this);
        }
    }
}
