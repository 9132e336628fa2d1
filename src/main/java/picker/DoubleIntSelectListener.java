package picker;

/**
 * Double-整型 选择监听
 *
 */
public interface DoubleIntSelectListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * double-整型 值改变
     */
    void onDoubleIntChanged(double value, int index);
}
