package app.googlefit;

import com.google.android.gms.fitness.data.DataType;

/**
 * 构建默认的 Google Fit 选项
 */
final class FitOptionsFactory extends ii.l_2<e8.d_2> implements hi.a_2<e8.d_2> {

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
    public final e8.d_2 a() {
        // Builds Fitness options for DataType P and Q with access modes 0 and 1, and U with mode
        // 1.
        e8.d_2 options = e8.d_2.b().a(DataType.P, 0).a(DataType.P, 1).a(DataType.Q, 0).a(DataType.Q, 1).a(DataType.U, 1).b();
        return options;
    }
}
