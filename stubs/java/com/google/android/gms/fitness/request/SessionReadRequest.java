// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): request.SessionReadRequest, a Sessions read.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class SessionReadRequest {
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final List<DataType> dataTypes;

    private SessionReadRequest(Builder builder) {
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
        this.dataTypes = Collections.unmodifiableList(new ArrayList<>(builder.dataTypes));
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    public static final class Builder {
        private long startTimeMillis;
        private long endTimeMillis;
        private final List<DataType> dataTypes = new ArrayList<>();

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            this.startTimeMillis = unit.toMillis(start);
            this.endTimeMillis = unit.toMillis(end);
            return this;
        }

        public Builder read(DataType dataType) {
            if (!dataTypes.contains(dataType)) dataTypes.add(dataType);
            return this;
        }

        public SessionReadRequest build() {
            if (startTimeMillis <= 0 || endTimeMillis < startTimeMillis) throw new IllegalStateException("Invalid start/end time");
            return new SessionReadRequest(this);
        }
    }
}
