package picker;

/**
 * 某项选择的监听
 *
 */
public interface IntStringListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 某项选择
     */
    void onValueSelected(int val, String valStr);
}
