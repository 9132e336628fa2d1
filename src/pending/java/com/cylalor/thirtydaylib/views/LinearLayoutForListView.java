/*
 * A LinearLayout that turns each item of a BaseAdapter into a child view, with no recycling.
 * populateViews runs only from setAdapter, so data changes appear only after setAdapter is called
 * again. Each child's click is forwarded to OnItemClickListener with the view, the adapter item
 * and its position. An optional empty view is shown when the adapter is empty and hidden
 * otherwise.
 */
package com.cylalor.thirtydaylib.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

    private BaseAdapter adapter;
    /**
     * Read when a click happens, so the listener may be set before or after setAdapter.
     */
    private OnItemClickListener itemClickListener;

    /**
     * setEmptyView only stores the view; its visibility changes on the next setAdapter.
     */
    private View emptyView;

    public LinearLayoutForListView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    private void populateViews() {
        // A null adapter leaves the current children and the empty view as they are.
        if (adapter == null) {
            return;
        }
        if (adapter.getCount() == 0 && emptyView != null) {
            emptyView.setVisibility(VISIBLE);
        } else if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
        // The old children are cleared first, so calling setAdapter again does not duplicate rows.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView asks the adapter for a new view each time, so every row is built
            // anew.
            View v = adapter.getView(i, null, null);
            final Object item = adapter.getItem(i);
            // Item and position are copied into finals so each click listener reports its own row.
            final int position = i;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, item, position);
                    }
                }
            });
            // Adding at index i keeps the children in adapter order.
            addView(v, i);
        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        populateViews();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, Object item, int position);
    }
}
