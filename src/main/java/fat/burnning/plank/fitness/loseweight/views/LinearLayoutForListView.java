/*
 * Lays out every adapter item as a child of a LinearLayout, for lists that should not scroll on
 * their own. setAdapter rebuilds all children at once, toggles an optional empty view and wires
 * each child's click to the item listener. No adapter observer is registered, so later data
 * changes appear only after setAdapter is called again.
 */
package fat.burnning.plank.fitness.loseweight.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;
	private OnItemClickListener itemClickListener;
	private View emptyView;

	public LinearLayoutForListView(Context context) {
		super(context);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Rebuilds from scratch: views are requested with no convertView and no parent, so nothing is
	 * recycled and each call creates count new views.
	 */
	private void updateViews() {
		if (this.adapter == null) {
			return;
		}

		// The empty view shows when the adapter has no items and hides otherwise; one set after
		// setAdapter keeps its visibility until the next rebuild.
		if (adapter.getCount() == 0) {
			if (emptyView != null) {
				emptyView.setVisibility(View.VISIBLE);
			}
		} else {
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			
		}
		
		removeAllViews();

		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, null);
			// Item and position are captured when the child is built, so a click reports the data
			// as of the last rebuild.
			final int position = i;
			final Object item = adapter.getItem(position);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so it may be set before or after the
					// adapter.
					if (itemClickListener != null) {
						itemClickListener.onItemClick(v, item, position);
					}
				}
			});
			addView(view, i);
			
		}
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
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, Object obj, int position);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		updateViews();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setEmptyView(View emptyView) {
		this.emptyView = emptyView;
	}

}
