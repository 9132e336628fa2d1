package picker;

/**
 * 整型监听
 *
 */
public interface IntListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 值改变方法
     */
    void onValueChanged(int value);
}
