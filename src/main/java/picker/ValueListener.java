package picker;

/**
 * 日期时间数据监听
 */
public interface ValueListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 数据更改
     */
    void onTimeChanged(long dateTime);
}
