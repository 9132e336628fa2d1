package app.googlefit;

import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;

/**
 * 构建默认的 Google Fit 选项
 */
final class FitOptionsFactory extends kotlin.jvm.internal.Lambda<FitnessOptions> implements kotlin.jvm.functions.Function0<FitnessOptions> {

    /**
     * Single shared instance, built in the static block.
     */
    public static final FitOptionsFactory INSTANCE;

    static {
        FitOptionsFactory item = new FitOptionsFactory();
        INSTANCE = item;
    }

    FitOptionsFactory() {
        super(0);
    }

    @Override
    public final FitnessOptions invoke() {
        // Builds Fitness options for height and weight with access modes 0 (read) and 1 (write),
        // and activity segments with mode 1.
        FitnessOptions options = FitnessOptions.builder().addDataType(DataType.TYPE_HEIGHT, 0).addDataType(DataType.TYPE_HEIGHT, 1).addDataType(DataType.TYPE_WEIGHT, 0).addDataType(DataType.TYPE_WEIGHT, 1).addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 1).build();
        return options;
    }
}
