/*
 * Shows a horizontally scrolling strip of days backed by a DateAdapter and keeps the chosen day
 * near the middle. When a scroll settles, updateSelectedDate takes the middle visible row, caps it
 * at maxDate's row, recentres on it and selects it; a tap selects and recentres the tapped row
 * unless it lies after maxDate. Programmatic recentring detaches the scroll listener for the jump.
 * The public setters forward to the adapter and refresh the whole list, since moving the start
 * date shifts every position.
 */
package fat.burnning.plank.fitness.loseweight.views.weightsetdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.Date;

import app.promo.DensityUtils;

public class HorizontalDatePicker extends LinearLayout {

    private RecyclerView recyclerView;
    /**
     * Kept here for the clamp and the tap check; setMaxDate also passes it to the adapter for
     * dimming.
     */
    private Date maxDate = new Date();

    public HorizontalDatePicker(Context context) {
        super(context);
        initViews();
    }

    public HorizontalDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private RecyclerView.OnScrollListener scrollListener;

    private void centerOnPosition(RecyclerView rv, int position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();

        // Puts the row's leading edge 125 dp in, half of a 250 dp width.
        int offset = DensityUtils.dpToPx(getContext(), 250) / 2;

        // Detached so the jump is not handled as a settled user scroll and reselected.
        recyclerView.removeOnScrollListener(scrollListener);

        linearLayoutManager.scrollToPositionWithOffset(position, offset);

        recyclerView.addOnScrollListener(scrollListener);
    }

    private void updateSelectedDate(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();

        final int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        Log.e("HorizontalDatePicker", "First:" + firstVisibleItem + "Last:" + lastVisibleItem);
        // Middle of the visible rows, rounding down: first 10 and last 16 give 13, first 10 and
        // last 15 give 12.
        int newCenter = firstVisibleItem + ((lastVisibleItem - firstVisibleItem) % 2 == 0 ? (lastVisibleItem - firstVisibleItem) / 2 : (lastVisibleItem - firstVisibleItem - 1) / 2);
        // Scrolling can land on later days, but selection stops at maxDate's row.
        if (newCenter > adapter.getPositionOf(maxDate)) {
            newCenter = adapter.getPositionOf(maxDate);
        }
        centerOnPosition(recyclerView, newCenter);
        Log.e("HorizontalDatePicker", "NewCenter:" + newCenter);
        adapter.selectDate(adapter.getDateAt(newCenter));
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_date_picker, this, true);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DateAdapter adapter = new DateAdapter(getContext());

        recyclerView.setAdapter(adapter);
        // Runs during construction before any measure pass, when the measured width is 0, so the
        // selected day starts at the leading edge.
        linearLayoutManager.scrollToPositionWithOffset(adapter.getPositionOf(adapter.getSelectedDate()), recyclerView.getMeasuredWidth() / 2);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Only a stop, after a drag or a fling, triggers reselection; the other states
                    // are ignored.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        updateSelectedDate(recyclerView);
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                DateAdapter currentAdapter = (DateAdapter) recyclerView.getAdapter();
                // Taps on days after maxDate are ignored.
                if (currentAdapter.getDateAt(position).after(maxDate))
                    return;
                currentAdapter.selectDate(currentAdapter.getDateAt(position));
                recyclerView.removeOnScrollListener(scrollListener);
                centerOnPosition(recyclerView, position);
                recyclerView.addOnScrollListener(scrollListener);
            }
        });
    }

    /**
     * Both bounds change before one full refresh, since the row count and every position depend on
     * them.
     */
    public void setDateRange(Date startDate, Date endDate) {
        ((DateAdapter) recyclerView.getAdapter())
                .setStartDate(startDate);
        ((DateAdapter) recyclerView.getAdapter())
                .setEndDate(endDate);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * The end date changes only the row count, yet the whole list is refreshed.
     */
    public void setEndDate(Date endDate) {
        ((DateAdapter) recyclerView.getAdapter())
                .setEndDate(endDate);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        ((DateAdapter) recyclerView.getAdapter())
                .setMaxDate(maxDate);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Recentres even when the date is unchanged, because selectDate returns early only for the
     * same day and the centring still runs.
     */
    public void setSelectedDate(Date date) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.selectDate(date);
        int position = adapter.getPositionOf(adapter.getSelectedDate());
        centerOnPosition(recyclerView, position);
    }

    public void setSelectedDateChangeListener(DateAdapter.OnDateSelectedListener selectedListener) {
        ((DateAdapter) recyclerView.getAdapter()).setOnDateSelectedListener(selectedListener);
    }

    public void setStartDate(Date date) {
        DateAdapter adapter = (DateAdapter) recyclerView.getAdapter();
        adapter.setStartDate(date);
        adapter.notifyDataSetChanged();
    }
}
