/*
 * Supplies one row per calendar day from startDate to endDate inclusive, each position being a day
 * offset from startDate, by default one year before to one year after the current date. Rows show
 * the day of month and a weekday or today label, highlight selectedDate and dim days after
 * maxDate. selectDate moves the highlight by refreshing just the old and new rows and tells the
 * listener. The date setters only store values, so the caller refreshes the list after them.
 */
package fat.burnning.plank.fitness.loseweight.views.weightsetdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.promo.DateUtils;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    private Context context;
    private Date startDate;
    private Date endDate;
    /**
     * Defaults to the creation instant, so later days start out dimmed.
     */
    private Date maxDate;
    private Date selectedDate;
    private OnDateSelectedListener selectedDateListener;
    private SimpleDateFormat dayFormat;

    public DateAdapter(Context context) {
        initDates(context);
    }

    private void initDates(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, 1);
        Date max = calendar.getTime();
        // Goes back two years from the one-year-ahead point, landing one year before now.
        calendar.add(Calendar.YEAR, -2);
        Date min = calendar.getTime();

        this.context = context;
        startDate = min;
        endDate = max;
        selectedDate = new Date();
        maxDate = new Date();
        // Pattern E yields the short weekday name in the configuration locale, such as Mon in
        // English.
        dayFormat = new SimpleDateFormat("E", context.getResources().getConfiguration().locale);
    }

    /**
     * Adds whole days to startDate, so the result keeps startDate's time of day; getPositionOf
     * maps back.
     */
    public Date getDateAt(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, position);
        return calendar.getTime();
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    @Override
    public int getItemCount() {
        int daysBetween = DateUtils.daysBetween(startDate, endDate);
        // For example a span of 730 days gives 731 rows, the last being endDate's day.
        return daysBetween + 1;//inclusive
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.add(Calendar.DATE, position);
        holder.valueText.setText("" + calendar.get(Calendar.DAY_OF_MONTH));
        // Today's row shows the today string instead of a weekday.
        if (DateUtils.isSameDay(calendar.getTime(), Calendar.getInstance().getTime())) {
            holder.abbrText.setText(context.getResources().getString(R.string.today));
        } else {
            holder.abbrText.setText(dayFormat.format(calendar.getTime()));
        }
        Calendar calendarSelected = Calendar.getInstance();
        calendarSelected.setTime(selectedDate);
        // The selected style is checked first, so a selected day is never dimmed even if it lies
        // after maxDate.
        if (DateUtils.isSameDay(calendar.getTime(), calendarSelected.getTime())) {
            holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
            holder.abbrText.setTextColor(context.getResources().getColor(R.color.white));
            holder.itemView.setBackgroundResource(R.drawable.shape_bg_input_weight_date_item_selected);
        } else {
            // Compares full instants, so the time of day carried from startDate counts against
            // maxDate's.
            if (calendar.getTime().after(maxDate)) {
                holder.valueText.setTextColor(context.getResources().getColor(R.color.color_50_1E2F4D));
                holder.abbrText.setTextColor(context.getResources().getColor(R.color.color_50_1E2F4D));
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_input_weight_date_item_unselected_right);
            } else {
                holder.valueText.setTextColor(context.getResources().getColor(R.color.color_1E2F4D));
                holder.abbrText.setTextColor(context.getResources().getColor(R.color.color_1E2F4D));
                holder.itemView.setBackgroundResource(R.drawable.shape_bg_input_weight_date_item_unselected_left);
            }
        }
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_item, parent, false);
        return new DateViewHolder(itemView);
    }

    public int getPositionOf(Date date) {
        return DateUtils.daysBetween(startDate, date);
    }

    public void setEndDate(Date date) {
        endDate = date;
    }

    public void setMaxDate(Date date) {
        maxDate = date;
    }

    public void selectDate(Date date) {
        // Picking the already selected day does nothing: no refresh and no callback. Otherwise
        // both rows are rebound so the highlight moves, then the listener gets the old and new
        // dates.
        if (!DateUtils.isSameDay(selectedDate, date)) {
            Date oldDate = selectedDate;
            int positionOldDate = getPositionOf(oldDate);
            selectedDate = date;
            notifyItemChanged(positionOldDate);
            notifyItemChanged(getPositionOf(selectedDate));
            if (selectedDateListener != null) {
                selectedDateListener.onDateChanged(oldDate, selectedDate);
            }
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener onDateSelectedListener) {
        this.selectedDateListener = onDateSelectedListener;
    }

    public static class DateViewHolder extends RecyclerView.ViewHolder {

        public TextView valueText;
        public TextView abbrText;

        public DateViewHolder(View itemView) {
            super(itemView);
            valueText = itemView.findViewById(R.id.value_text);
            abbrText = itemView.findViewById(R.id.abbr_text);
        }
    }

    public void setStartDate(Date date) {
        this.startDate = date;
    }

    public interface OnDateSelectedListener {
        void onDateChanged(Date oldDate, Date newDate);
    }
}
