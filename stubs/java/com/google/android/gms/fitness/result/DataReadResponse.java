// Stand-in for Google Fit (com.google.android.gms:play-services-fitness): result.DataReadResponse.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.List;

public final class DataReadResponse {
    private final List<DataSet> dataSets;

    public DataReadResponse(List<DataSet> dataSets) {
        this.dataSets = Collections.unmodifiableList(dataSets);
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    /**
     * Always success here, unlike the real read's actual status.
     */
    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType() == dataType) return dataSet;
        }
        throw new IllegalArgumentException("Attempting to read data for " + dataType.getName() + ", which was not requested");
    }

    public Status getStatus() {
        return Status.RESULT_SUCCESS;
    }
}
