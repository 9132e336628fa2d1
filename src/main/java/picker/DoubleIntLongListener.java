package picker;

/**
 * 己完成/填写好的数据
 *
 */
public interface DoubleIntLongListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 参数集
     */
    void onDataChanged(double value, int index, long dateTime);
}
