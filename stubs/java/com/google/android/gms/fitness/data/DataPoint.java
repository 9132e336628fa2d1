// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): data.DataPoint, values of one data type
// over a time interval (times kept in nanoseconds, as the real one does).
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {
    private final DataSource dataSource;
    private final Value[] values;
    private long startTimeNanos;
    private long endTimeNanos;

    private DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
        java.util.List<Field> fields = dataSource.getDataType().getFields();
        this.values = new Value[fields.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new Value(fields.get(i).getFormat());
        }
    }

    /**
     * Package-private here, while the real create is public, though deprecated in favour of
     * builder.
     */
    static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public Value getValue(Field field) {
        return values[getDataType().indexOf(field)];
    }

    public long getTimestamp(TimeUnit unit) {
        return unit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startTimeNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endTimeNanos, TimeUnit.NANOSECONDS);
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit unit) {
        this.endTimeNanos = unit.toNanos(timestamp);
        return this;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        this.startTimeNanos = unit.toNanos(startTime);
        this.endTimeNanos = unit.toNanos(endTime);
        return this;
    }

    @Override
    public String toString() {
        return "DataPoint{" + java.util.Arrays.toString(values) + "@[" + startTimeNanos + ", " + endTimeNanos + "] " + dataSource + "}";
    }

    public static final class Builder {
        private final DataPoint point;
        private boolean built;

        private Builder(DataSource dataSource) {
            this.point = new DataPoint(dataSource);
        }

        public Builder setField(Field field, float value) {
            point.getValue(field).setFloat(value);
            return this;
        }

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit unit) {
            point.setTimeInterval(startTime, endTime, unit);
            return this;
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            point.setTimestamp(timestamp, unit);
            return this;
        }

        public DataPoint build() {
            if (built) throw new IllegalStateException("DataPoint#build should not be called multiple times.");
            built = true;
            return point;
        }
    }
}
