/*
 * Feeds a RecyclerView with a mixed list of history records, picking each row's layout from the
 * record's type code: 0 is the calendar, 1 a title, 3 an empty row, and any other code a workout
 * summary. The record list is stored as passed, not copied. A summary row shows a date range,
 * workout count, total duration and calories from a DateSummary. It then inflates one child view
 * per Workout into the holder's container and routes taps and long presses to the
 * HistoryItemListener. The private format helpers turn millisecond values into display text, and
 * formatDate replaces the static dateFormat on every call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.CalendarViewHolder;
import app.holder.EmptyViewHolder;
import app.holder.TitleViewHolder;
import app.holder.WorkoutViewHolder;

import app.data.BaseRecord;
import app.data.DateSummary;
import app.data.Workout;

import app.promo.CalorieFormatter;
import app.promo.DateUtils;
import app.promo.LocaleDateFormats;
import app.promo.PrefsStore;
import app.promo.RemoteFlags;
import app.promo.ViewUtils;

import app.workout3.WorkoutPlanUtils;

import fat.burnning.plank.fitness.loseweight.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Workout> workouts;
    private CopyOnWriteArrayList<BaseRecord> histories;
    private Context context;
    private HistoryItemListener listener;
    /**
     * Static, so it is shared by every adapter instance; it holds whichever format the most recent
     * formatDate call built.
     */
    public static SimpleDateFormat dateFormat;

    public HistoryAdapter(Context context, CopyOnWriteArrayList<BaseRecord> data, List<Workout> workouts, HistoryItemListener listener) {
        this.context = context;
        this.histories = data;
        this.workouts = workouts;
        this.listener = listener;
    }

    /**
     * Hours appear only when non-zero and are not padded, while minutes and seconds are always two
     * digits. For example, 3,725,000 ms gives 3725 s, hour 1 with 125 s left, so "1:02:05";
     * 125,000 ms gives "02:05".
     */
    private String formatDuration(long timeMillis) {
        long second = timeMillis / 1000;
        long hour = second / 3600;
        StringBuilder stringBuilder = new StringBuilder();
        if (hour > 0) {
            stringBuilder.append(hour).append(":");
            second = second % 3600;
        }
        long m = second / 60;
        long s = second % 60;
        return stringBuilder.append(String.format(Locale.ENGLISH, "%02d:%02d", m, s)).toString();
    }

    private String formatDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Builds a fresh format for each call from the current configuration locale, with add
        // false so no time-of-day suffix is appended.
        dateFormat = buildDateFormat(time,context.getResources().getConfiguration().locale, false);
        return dateFormat.format(calendar.getTime());
    }


    /**
     * When DateUtils.is24Hour(startTime) returns true the locale's short-date pattern is used,
     * otherwise its full-date pattern; add appends ", h:mma" to either one.
     */
    private SimpleDateFormat buildDateFormat(long startTime,Locale locale, boolean add) {


        return DateUtils.is24Hour(startTime)
                ? new SimpleDateFormat(LocaleDateFormats.getShortDateFormat(locale).toPattern() + (add ? ", h:mma" : ""), locale)
                : new SimpleDateFormat(LocaleDateFormats.getFullDateFormat(locale).toPattern() + (add ? ", h:mma" : ""), locale);
    }

    /**
     * Both ends are passed through DateUtils.toLocalMillis before formatting and joined as "start
     * - end".
     */
    private String formatDateRange(long startTime, long endTime) {
        return String.format("%s - %s", formatDate(DateUtils.toLocalMillis(startTime)),
                formatDate(DateUtils.toLocalMillis(endTime)));
    }


    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The record's own type code is the view type, so the codes must match the cases in
        // onCreateViewHolder.
        return histories.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseRecord item = histories.get(position);
        // A null entry leaves the recycled holder showing whatever it was last bound to.
        if (item == null) return;

        if (holder instanceof CalendarViewHolder) {
            ((CalendarViewHolder) holder).bind(context, workouts);
        }
        if (holder instanceof TitleViewHolder) {
            // Title rows require the record to be a DateSummary; any other BaseRecord subtype here
            // fails the cast.
            ViewUtils.setText(((TitleViewHolder) holder).title, ((DateSummary) item).getLabel());
        }
        if (holder instanceof WorkoutViewHolder) {

            WorkoutViewHolder workoutHolder = (WorkoutViewHolder) holder;
            DateSummary data = (DateSummary) item;

            // The divider shows only on the final row of the whole list, and is hidden on every
            // other summary row.
            if (position == histories.size() - 1) {
                workoutHolder.divider.setVisibility(View.VISIBLE);
            } else {
                workoutHolder.divider.setVisibility(View.GONE);
            }

            // Only counts above 1 take the plural string, so 0 and 1 both read as "workout".
            String workout = data.getCount() > 1 ? context.getResources().getString(R.string.workouts) : context.getResources().getString(R.string.workout);
            ViewUtils.setText(workoutHolder.date,formatDateRange(data.getStartTime(), data.getEndTime()));
            ViewUtils.setText(workoutHolder.workoutCount,  data.getCount() + " " + workout);
            ViewUtils.setText(workoutHolder.duration,formatDuration(data.getDuration()));
            ViewUtils.setText(workoutHolder.calories,CalorieFormatter.format(data.getCalories(), 1) + context.getString(R.string.kcal));

            // Holders are recycled, so children from the previously bound summary must be cleared
            // or they would pile up under the new ones.
            workoutHolder.workoutList.removeAllViews();
            List<Workout> workoutList = data.getWorkouts();
            if (workoutList != null && workoutList.size() > 0) {
                for (final Workout workout1 : workoutList) {
                    View childView = LayoutInflater.from(context).inflate(R.layout.item_history_workout_child, null);
                    ImageView imageView = childView.findViewById(R.id.iv_workout_icon);
                    TextView textTitle = childView.findViewById(R.id.text_workout_title);
                    TextView textTime = childView.findViewById(R.id.text_workout_time);
                    TextView textCal = childView.findViewById(R.id.text_workout_calories);
                    TextView date = childView.findViewById(R.id.tv_date);
                    // The remote UI flag and the stored gender (default 2 when unset) are read
                    // again for every child. Together with level they choose the icon.
                    boolean isHomePlanA = RemoteFlags.getHomePlanUi(context).equals("A");
                    int gender = PrefsStore.getInt(context, "user_gender", 2);
                    imageView.setImageResource(WorkoutPlanUtils.getPlanLabelRes(workout1.getLevel(), isHomePlanA, gender));
                    // Levels 0-2 without exercises are shown as a rest day
                    if (workout1.getLevel() == 0 || workout1.getLevel() == 1 || workout1.getLevel() == 2) {
                        // For levels 0-2 only, a total of zero or fewer exercises turns the row
                        // into a rest day with time and calories hidden. Every other level always
                        // shows title, time and calories.
                        if (workout1.getTotalExercise() <= 0) {
                            textTitle.setText(R.string.td_rest_day);
                            textTime.setVisibility(View.GONE);
                            textCal.setVisibility(View.GONE);
                        } else {
                            String title = WorkoutPlanUtils.getPlanTitle(context, workout1.getLevel(), workout1.getDay());
                            textTitle.setText(title);
                            textTime.setVisibility(View.VISIBLE);
                            textTime.setText(String.valueOf(formatDuration(workout1.getTotalTime())));
                            textCal.setVisibility(View.VISIBLE);
                            textCal.setText(CalorieFormatter.format(workout1.getCalories(), 1) + context.getString(R.string.kcal));
                        }
                    } else {
                        String title = WorkoutPlanUtils.getPlanTitle(context, workout1.getLevel(), workout1.getDay());
                        textTitle.setText(title);
                        textTime.setVisibility(View.VISIBLE);
                        textTime.setText(String.valueOf(formatDuration(workout1.getTotalTime())));
                        textCal.setVisibility(View.VISIBLE);
                        textCal.setText(CalorieFormatter.format(workout1.getCalories(), 1) + context.getString(R.string.kcal));
                    }
                    long time = workout1.getEndTime();
                    Locale currentLocale = context.getResources().getConfiguration().locale;
                    // Child dates always use the locale's short-date pattern and the raw end time.
                    // This differs from the summary range, which chooses its pattern through
                    // is24Hour and converts times with toLocalMillis.
                    SimpleDateFormat formatter = new SimpleDateFormat(LocaleDateFormats.getShortDateFormat(currentLocale).toPattern(),
                            currentLocale);
                    date.setText(formatter.format(new Date(time)));
                    childView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            if (listener != null) {
                                listener.onHistoryLongClick(workout1);
                            }
                            // Returning true consumes the long press, so the click listener does
                            // not also fire for it.
                            return true;
                        }
                    });
                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onHistoryClick(workout1);
                            }
                        }
                    });

                    workoutHolder.workoutList.addView(childView);
                }
            }

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // EmptyViewHolder gets no binding in onBindViewHolder; case 2 and any unknown code
            // fall through to the workout summary layout.
            case 0:
                View view0 = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_calendar, parent, false);
                return new CalendarViewHolder(view0);
            case 1:
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_workout_title, parent, false);
                return new TitleViewHolder(view1);
            case 3:
                View view3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_workout_empty, parent, false);
                return new EmptyViewHolder(view3);
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_workout, parent, false);
                return new WorkoutViewHolder(view);
        }

    }

    /**
     * Both callbacks receive the Workout behind the tapped child row, not the DateSummary that
     * contains it.
     */
    public interface HistoryItemListener {
        void onHistoryLongClick(Workout workout);

        void onHistoryClick(Workout workout);
    }
}
