// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): data.DataSet, data points of one data source.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DataSet {
    private final DataSource dataSource;
    private final List<DataPoint> dataPoints = new ArrayList<>();

    private DataSet(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public static DataSet create(DataSource dataSource) {
        return new DataSet(dataSource);
    }

    public DataPoint createDataPoint() {
        return DataPoint.create(dataSource);
    }

    public void add(DataPoint dataPoint) {
        if (dataPoint.getDataType() != dataSource.getDataType()) {
            throw new IllegalArgumentException("Conflicting data types found " + dataPoint.getDataType() + " vs " + dataSource.getDataType());
        }
        dataPoints.add(dataPoint);
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(dataPoints);
    }

    public DataType getDataType() {
        return dataSource.getDataType();
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public boolean isEmpty() {
        return dataPoints.isEmpty();
    }

    @Override
    public String toString() {
        return "DataSet{" + dataSource + ", " + dataPoints + "}";
    }

    public static final class Builder {
        private final DataSet dataSet;

        private Builder(DataSource dataSource) {
            this.dataSet = new DataSet(dataSource);
        }

        public Builder add(DataPoint dataPoint) {
            dataSet.add(dataPoint);
            return this;
        }

        public DataSet build() {
            return dataSet;
        }
    }
}
