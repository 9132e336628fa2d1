/*
 * Subclasses put their handling in onDebouncedClick, and onClick forwards to it only when enough
 * time has passed since the last accepted click.
 */
package workout;

import android.view.View;

import java.util.Calendar;

/**
 * 防抖点击监听器
 * 防止按钮被连续点击
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    
    // 子类必须实现这个方法来处理点击事件
    public abstract void onDebouncedClick(View v);
    
    @Override
    public void onClick(View v) {
        // The gap is taken as an absolute value, so a wall clock moved backwards by more than a
        // second also lets a click through.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // 防抖时间间隔 1秒
        if (Math.abs(currentTime - lastClickTime) > 1000) {
            lastClickTime = currentTime;
            // 只有经过防抖时间后，才会触发具体实现
            onDebouncedClick(v);
        }
    }
}
