package picker;

/**
 * Double类型范围
 *
 */
public interface DoubleRangeListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 范围
     */
    void onRangeChanged(double minValue, double maxValue, int what);
}
