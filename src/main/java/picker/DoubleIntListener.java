package picker;

/**
 * Double类型的监听
 */
public interface DoubleIntListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 选择
     */
    void onValueChanged(double value, int what);
}
