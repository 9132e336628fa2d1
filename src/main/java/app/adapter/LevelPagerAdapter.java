/*
 * Builds the pages of a ViewPager with one card per DayVo in the shared days list. A card is a
 * numbered-day plan card, a custom "my training" card or a plank challenge card, chosen by
 * ConditionUtil checks on planType. Creating the adapter, and each onProgressChanged call, reloads
 * the saved progress map, the plan index and the stored starting day. From these it works out
 * currentDay, the first day still below 100%. instantiateItem picks or reuses a holder, fills it
 * and tags its root view with the position; getItemPosition reads that tag later. Button taps go
 * to a LevelActionListener, which must be set through setListener before taps do anything.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylalor.workouthelper.vo.DayVo;
import com.cylalor.workoutprocesslib.view.ProgressLayout;

import fat.burnning.plank.fitness.loseweight.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.data.ExerciseParcel;
import app.data.WorkoutProgress2;
import app.guide.MainFragment;
import app.promo.DateUtils;
import app.promo.FontManager;
import app.promo.LocaleDateFormats;
import app.promo.PrefsStore;
import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;
import app.ui.UiUtils;
import app.workout2.AppUtils;
import app.workout2.ConditionUtil;
import app.workout3.WorkoutPlanUtils;

/**
 * 计划列表适配器
 * 负责计划列表中各种类型卡片的绑定和进度同步。
 */
public class LevelPagerAdapter extends PagerAdapter {

    /**
     * Counts holders as they are created; each new ItemHolder takes the current value as its
     * index, which keys both holder maps.
     */
    private int itemCounter = 0;
    private int planType = 0; // 计划类型标识
    private int difficulty = 0; // 计划难度（Beginner, Intermediate, Advanced）

    /**
     * Supplies the Context and answers getItemPosition's questions about the deleted-action state
     * and the selected page.
     */
    private MainFragment host;
    private Context context;
    private LevelActionListener listener;
    /**
     * The caller's list is kept as given, so onProgressChanged and onDayUpdated only check bounds
     * against it before calling notifyDataSetChanged.
     */
    private ArrayList<DayVo> days;

    /**
     * Index of the first unfinished day, 0 when no starting day is stored, or -1 once the scan
     * reaches day 29 and finds it finished.
     */
    private int currentDay = 0;

    // ViewHolder 缓存池
    private Map<Integer, ItemHolder> recycledHolders = new HashMap<>();
    /**
     * Holders whose views are currently attached, keyed by holder index; destroyItem removes
     * entries from it.
     */
    private Map<Integer, ItemHolder> boundHolders = new HashMap<>();
    /**
     * Saved progress keyed "planId-day", for example "2-5" for day 5 of plan 2.
     */
    private HashMap<String, WorkoutProgress2> progressMap = new HashMap<>();

    private int planId = 0;

    /**
     * The host must already be attached, because its Context is read here and refreshCurrentDay
     * needs it straight away.
     */
    public LevelPagerAdapter(MainFragment host, ArrayList<DayVo> days) {
        this.context = host.getContext();
        this.host = host;
        this.days = days;
        refreshCurrentDay();
    }

    /**
     * Adds up a custom training's length from the actions stored under the key and returns
     * formatted text, or "" when the key is empty or no actions are found.
     */
    private String formatTotalTime(String planActionsKey) {
        if (!TextUtils.isEmpty(planActionsKey)) {
            List<ExerciseParcel> actions = TrainingPlanStore.getActionsForKey(this.context, planActionsKey);
            if (actions != null && !actions.isEmpty()) {
                int durationSeconds = 0;
                for (int i = 0; i < actions.size(); i++) {
                    ExerciseParcel info = actions.get(i);
                    if (info != null) {
                        String description = info.description;
                        // An action whose description is exactly "s" counts its durationSeconds
                        // once; every other action counts three times that value. Example: 20
                        // becomes 60.
                        int baseDuration = (description == null || !description.equals("s")) ? info.durationSeconds * 3 : info.durationSeconds;
                        durationSeconds += baseDuration;
                        // The last action adds a fixed 10 seconds. Every earlier action adds the
                        // rest time that WorkoutPlanUtils gives for the move to the next action's
                        // id. Example: actions "s"/30 then other/10 give 30 + rest + 30 + 10.
                        if (i == actions.size() - 1) {
                            durationSeconds += 10;
                        } else {
                            int upcomingId = -1;
                            if (i + 1 < actions.size()) {
                                upcomingId = actions.get(i + 1).id;
                            }
                            durationSeconds += WorkoutPlanUtils.getRestTime(this.context, info.id, info.durationSeconds, upcomingId);
                        }
                    }
                }
                // formatDuration is given milliseconds, so the total in seconds is multiplied by
                // 1000.
                return AppUtils.formatDuration(this.context, durationSeconds * 1000);
            }
        }
        return "";
    }

    /**
     * Reloads the progress map and plan index, then picks currentDay by scanning forward from the
     * stored day. Example: stored day 3, days 3 and 4 at 100 and day 5 at 40 gives currentDay 5.
     */
    private void refreshCurrentDay() {
        progressMap = ViewUtils.loadProgressMap(context);
        planId = PrefsStore.getTrainingPlanIndex(context);
        // Reads the stored day for this plan under a key built from the plan prefix and the plan
        // index; -1 means nothing has been stored yet.
        int nextDay = PrefsStore.getInt2(context, ViewUtils.buildLevelKey(ViewUtils.getPlanKeyPrefix(context), PrefsStore.getTrainingPlanIndex(context)), -1);
        currentDay = nextDay;
        final int totalDays = 30;
        // A stored day of 30 or more skips the loop, so currentDay keeps that value unchanged.
        if (currentDay > -1) {
            for (int day = nextDay; day < totalDays; day++) {
                if (lookupDayProgress(day, false) < 100) {
                    currentDay = day;
                    return;
                }
                // This check only runs on the last day, when it is finished, so a plan whose days
                // from the stored day onward are all at 100 ends with currentDay -1.
                if (day == totalDays - 1 && lookupDayProgress(day, false) >= 100) {
                    currentDay = -1;
                }
            }
            return;
        }
        currentDay = 0;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public int getDayProgress(int day) {
        return lookupDayProgress(day, true);
    }

    /**
     * Returns the stored percentage for this plan and day, or 0 when the map or the entry is
     * missing; the summary flag does not change the result.
     */
    public int lookupDayProgress(int day, boolean summary) {
        if (progressMap != null) {
            // The key joins the current planId and the day with a dash, so it must match how
            // ViewUtils.loadProgressMap builds its keys.
            WorkoutProgress2 entry = progressMap.get(planId + "-" + day);
            if (entry != null) {
                return entry.progress;
            }
        }
        return 0;
    }

    /**
     * Fills a plan card. The day label and workout length come from the number in the DayVo name,
     * while progress and click callbacks use the pager position.
     */
    public void bindPlanHolder(final int day, PlanHolder holder) {
        DayVo dayVo = days.get(day);
        // 从 name 中提取原始天数
        int realDay = 0;
        // A name of "7" gives realDay 6; an empty or non-numeric name falls back to day 0.
        if (!TextUtils.isEmpty(dayVo.name) && TextUtils.isDigitsOnly(dayVo.name)) {
            realDay = Integer.parseInt(dayVo.name) - 1;
        }

        ViewUtils.setTextSafely(holder.dayText, ViewUtils.getDayName(context, realDay).trim());

        int totalSeconds;
        String minus;
        // When no plan actions are found for realDay, the card shows the DayVo's stored
        // exerciseTime instead of a computed length.
        List actions = WorkoutPlanUtils.loadPlan(context, planId, realDay);
        if (actions.isEmpty()) {
            totalSeconds = dayVo.exerciseTime;
        } else {
            totalSeconds = WorkoutPlanUtils.calcPlanDuration(context, actions, false);
        }

        minus = AppUtils.formatDuration(context, totalSeconds * 1000);
        holder.minusText.setText(minus);

        int num = dayVo.exerciseNum;
        holder.totalCountText.setText(" · " + num + " " + context.getString(R.string.workouts));

        // A day with zero exercises is treated as a rest day and shows the rest layout in place of
        // the start button.
        boolean isRestDay = dayVo.exerciseNum == 0;
        int progress = getDayProgress(day);
        if (isRestDay) {
            holder.restStartButton.setText(context.getString(R.string.td_OK));

            holder.startButton.setVisibility(View.GONE);
            holder.coverImage.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            if (progress == 100) {
                holder.restStartButton.setBackgroundResource(R.drawable.item_level_btn_selector_finished);
                holder.restStartButton.setTextColor(ContextCompat.getColor(context, R.color.td_main_blue));
                holder.restStartButton.setText(context.getString(R.string.td_finished));

                holder.restStartButton.setVisibility(View.VISIBLE);
                holder.centerLayout.setVisibility(View.GONE);
                holder.restDayLayout.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.GONE);
            } else {
                holder.centerLayout.setVisibility(View.GONE);
                holder.restDayLayout.setVisibility(View.VISIBLE);
                holder.coverImage.setVisibility(View.GONE);
                // The rest-day button is shown when this is the current day or the day before it
                // has reached 100%. For day 0 the second check reads the entry keyed with day -1.
                if (currentDay == day || getDayProgress(day - 1) >= 100) {
                    holder.restStartButton.setBackgroundResource(R.drawable.item_level_btn_selector_finished);
                    holder.restStartButton.setTextColor(ContextCompat.getColor(context, R.color.td_main_blue));
                    holder.restStartButton.setText(context.getString(R.string.td_OK));
                    // Showing an unlocked rest day writes a progress of 0 for that day through
                    // ViewUtils.
                    ViewUtils.saveDayProgress(context, planId, day, 0);

                    holder.restStartButton.setVisibility(View.VISIBLE);
                } else {
                    holder.restStartButton.setBackgroundResource(R.drawable.item_level_btn_selector);
                    holder.restStartButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                    holder.restStartButton.setText(R.string.td_OK);

                    // A locked rest day hides its button. The styling set just before only takes
                    // effect if something later makes the button visible.
                    holder.restStartButton.setVisibility(View.GONE);
                }
            }
            holder.statusIcon.setVisibility(View.GONE);
            holder.continueButtonLayout.setVisibility(View.GONE);
        } else {
            holder.restDayLayout.setVisibility(View.GONE);
            holder.startButton.setText(context.getString(R.string.v_go));
            holder.startButton.setBackgroundResource(R.drawable.item_level_btn_selector);
            holder.startButton.setTextColor(ContextCompat.getColor(context, R.color.white));
            // A workout day at 100% or more shows "finished" and the status icon. From 1 to 99% it
            // shows the continue layout with the percentage, and at 0 it shows the go button.
            if (progress >= 100) {
                holder.startButton.setText(context.getString(R.string.td_finished));
                holder.startButton.setBackgroundResource(R.drawable.item_level_btn_selector_finished);
                holder.startButton.setTextColor(ContextCompat.getColor(context, R.color.td_main_blue));
                holder.continueButtonLayout.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.startButton.setVisibility(View.VISIBLE);
            } else if (progress > 0) {
                holder.progressBar.setCurrentProgress(progress);
                holder.progressText.setText(progress + "%");

                holder.continueButtonLayout.setVisibility(View.VISIBLE);
                holder.startButton.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
            } else {
                holder.continueButtonLayout.setVisibility(View.GONE);
                holder.statusIcon.setVisibility(View.GONE);
                holder.startButton.setVisibility(View.VISIBLE);
            }
        }

        // All three buttons report the same pager position, so the listener cannot tell "start",
        // "OK" and "continue" apart by the callback alone.
        holder.startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStartClick(day);
                }
            }
        });

        holder.restStartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStartClick(day);
                }
            }
        });

        holder.continueButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onStartClick(day);
                }
            }
        });
    }

    public void setListener(LevelActionListener callback) {
        this.listener = callback;
    }

    public void setPlanType(int type) {
        planType = type;
    }

    public void setDifficulty(int diff) {
        difficulty = diff;
    }

    /**
     * Reloads progress and currentDay before notifying, so pages that getItemPosition marks for
     * rebuilding are filled with fresh state.
     */
    public void onProgressChanged(int day) {
        if (days != null && day < days.size()) {
            refreshCurrentDay();
            notifyDataSetChanged();
        }
    }

    /**
     * The DayVo argument is not stored; the adapter rebinds from whatever the shared days list
     * holds now.
     */
    public void onDayUpdated(int day, DayVo data) {
        if (days != null && day < days.size()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only a ChallengeHolder instance is moved back to the recycle map under its index.
        // Anything else is removed as a plain View, and its holder leaves boundHolders.
        if (object instanceof ChallengeHolder) {
            ChallengeHolder holder = (ChallengeHolder) object;
            boundHolders.remove(holder.index);
            ((ViewPager) container).removeView(holder.rootView);
            recycledHolders.put(holder.index, holder);
        } else {
            container.removeView((View) object);
            // Looks through the attached holders for the one whose root view is the destroyed
            // object and drops only the first match.
            Iterator<Map.Entry<Integer, ItemHolder>> iter = boundHolders.entrySet().iterator();
            while (iter.hasNext()) {
                if (iter.next().getValue().rootView == object) {
                    iter.remove();
                    break;
                }
            }
        }
    }

    /**
     * One page per DayVo, so an empty list gives an empty pager.
     */
    @Override
    public int getCount() {
        return days.size();
    }

    /**
     * Returns -2 (PagerAdapter.POSITION_NONE) to have the page destroyed and recreated after
     * notifyDataSetChanged, or -1 (POSITION_UNCHANGED) to keep it.
     */
    @Override
    public int getItemPosition(Object object) {
        View view = (View) object;
        if (host.isLastActionDeleted()) {
            return -2;
        }
        // The tag is the Integer position stored by instantiateItem, so every view passed here
        // must have come from that method.
        if (host.getSelectedPosition() == (int) view.getTag()) {
            return -2;
        }
        return -1;
    }

    /**
     * Reuses any recycled holder first, otherwise creates one for the current plan kind, then
     * binds it by type, attaches it and returns the root view as the page key.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ItemHolder holder = null;
        // Takes the first entry the HashMap iterator yields, with no choice by position. Only
        // destroyItem adds to this map, and only ChallengeHolders, so reuse always yields a
        // ChallengeHolder.
        Iterator<Map.Entry<Integer, ItemHolder>> iter = recycledHolders.entrySet().iterator();
        if (iter.hasNext()) {
            holder = iter.next().getValue();
        }
        if (holder == null) {
            // The level-three check wins over the flag check. A plan that passes neither gets the
            // numbered-day PlanHolder.
            if (ConditionUtil.isLevelThree(context, planType)) {
                holder = new MyTrainingHolder(container);
            } else if (ConditionUtil.isFlagOn(context, planType)) {
                holder = new ChallengeHolder(container);
            } else {
                holder = new PlanHolder(container);
            }
        } else {
            // The reused holder leaves the recycle map before it is bound, so the same holder
            // cannot be handed out twice.
            recycledHolders.remove(holder.index);
        }
        DayVo info = days.get(position);
        if (holder instanceof ChallengeHolder) {
            ChallengeHolder challengeHolder = (ChallengeHolder) holder;
            try {
                challengeHolder.coverImage.setImageResource(R.drawable.icon_challenge);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            AppUtils.setTextOrEmpty(challengeHolder.titleText, this.context.getString(R.string.plank_challenge_name));
            challengeHolder.startButton.setText(this.context.getString(R.string.v_go));
            challengeHolder.startButton.setBackgroundResource(R.drawable.item_level_btn_selector);
            challengeHolder.startButton.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            challengeHolder.startButton.setVisibility(View.VISIBLE);
            challengeHolder.startButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onStartClick(position);
                    }
                }
            });
            // The best plank record is shown formatted by UiUtils with the FontManager typeface. A
            // record of 0 or less counts as having no record.
            int record = PrefsStore.getBestPlankRecord(context);
            challengeHolder.bestRecordText.setText(UiUtils.formatDuration(record));
            challengeHolder.bestRecordText.setTypeface(FontManager.getInstance().getTypeface(this.context));
            if (record > 0) {
                long time = PrefsStore.getBestPlankRecordTimestamp(context);
                Locale locale = context.getResources().getConfiguration().locale;
                // A record set today shows the localized "today" string, a space and a time such
                // as ", 3:05PM". Older records use a month-day pattern this year and a full date
                // pattern for earlier years.
                if (DateUtils.isSameDay(new Date(System.currentTimeMillis()), new Date(time))) {
                    String str2 = context.getString(R.string.today);
                    SimpleDateFormat format1 = new SimpleDateFormat(", h:mma", locale);
                    challengeHolder.minusText.setText(str2 + " " + format1.format(new Date(time)));
                } else {
                    SimpleDateFormat format;
                    if (DateUtils.isCurrentYear(time)) {
                        format = new SimpleDateFormat(LocaleDateFormats.getMonthDayFormat(locale).toPattern() + ", h:mma", locale);
                    } else {
                        format = new SimpleDateFormat(LocaleDateFormats.getFullDateFormat(locale).toPattern() + ", h:mma", locale);
                    }
                    challengeHolder.minusText.setText(format.format(new Date(time)));
                }
                challengeHolder.challengeTitle.setVisibility(View.VISIBLE);
            } else {
                challengeHolder.minusText.setText(R.string.no_record);
                // INVISIBLE rather than GONE keeps the title's space in the layout, so the card
                // does not shift when no record exists.
                challengeHolder.challengeTitle.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof MyTrainingHolder) {
            MyTrainingHolder myHolder = (MyTrainingHolder) holder;
            // Both content and name must be non-empty for a filled training card; otherwise the
            // card shows only the add button.
            if (!TextUtils.isEmpty(info.content) && !TextUtils.isEmpty(info.name)) {
                myHolder.addLayout.setVisibility(View.GONE);
                myHolder.menuButton.setVisibility(View.VISIBLE);
                myHolder.timeLayout.setVisibility(View.VISIBLE);
                myHolder.startButton.setVisibility(View.VISIBLE);
                myHolder.dayText.setVisibility(View.VISIBLE);
                myHolder.titleText.setVisibility(View.VISIBLE);

                int trainingIcon;
                // Odd positions get the second cover drawable, so neighbouring cards alternate
                // images.
                if (position % 2 == 1) {
                    trainingIcon = R.drawable.icon_mytraining_two;
                } else {
                    trainingIcon = R.drawable.icon_mytraining;
                }
                try {
                    myHolder.coverImage.setImageResource(trainingIcon);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                String myTrain = context.getString(R.string.my_training);
                AppUtils.setTextOrEmpty(myHolder.titleText, myTrain);

                DayVo dayVo = days.get(position);
                // The DayVo content serves as the key for the stored action list whose total time
                // is shown.
                String time = formatTotalTime(dayVo.content);
                myHolder.minusText.setText(time);
                // Counts above 1 use the plural string; 1 and 0 both use the singular string.
                if (dayVo.exerciseNum > 1) {
                    myHolder.totalCountText.setText(dayVo.exerciseNum + " " + context.getString(R.string.workouts));
                } else {
                    myHolder.totalCountText.setText(dayVo.exerciseNum + " " + context.getString(R.string.workout));
                }
                ViewUtils.setTextSafely(myHolder.dayText, dayVo.name);
                myHolder.startButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onStartClick(position);
                        }
                    }
                });
                myHolder.menuButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (listener != null) {
                            // The DayVo is read from the list when the click happens, not when the
                            // card was bound.
                            listener.onMenuClick(view, position, days.get(position));
                        }
                    }
                });
            } else {
                myHolder.addLayout.setVisibility(View.VISIBLE);
                myHolder.menuButton.setVisibility(View.GONE);
                myHolder.timeLayout.setVisibility(View.GONE);
                myHolder.startButton.setVisibility(View.GONE);
                myHolder.dayText.setVisibility(View.GONE);
                myHolder.titleText.setVisibility(View.GONE);
                myHolder.addButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onAddTrainingClick();
                        }
                    }
                });
            }
        } else if (holder instanceof PlanHolder) {
            PlanHolder planHolder = (PlanHolder) holder;
            planHolder.levelLayout.setVisibility(View.VISIBLE);
            // Only difficulty 0, 1 or 2 binds the plan card; any other value leaves it showing
            // just the level layout with stale or empty content.
            if (difficulty == 0 || difficulty == 1 || difficulty == 2) {
                int planCover = 0;
                String name;
                if (difficulty == 0) {
                    // As with training cards, odd positions alternate to the second cover for each
                    // difficulty.
                    if (position % 2 == 1) {
                        planCover = R.drawable.icon_beginner2;
                    } else {
                        planCover = R.drawable.icon_beginner;
                    }
                    name = context.getString(R.string.beginner);
                    AppUtils.setTextOrEmpty(planHolder.titleText, name);
                } else if (difficulty == 1) {
                    if (position % 2 == 1) {
                        planCover = R.drawable.icon_intermediate2;
                    } else {
                        planCover = R.drawable.icon_intermediate;
                    }
                    name = context.getString(R.string.intermediate);
                    AppUtils.setTextOrEmpty(planHolder.titleText, name);
                } else if (difficulty == 2) {
                    if (position % 2 == 1) {
                        planCover = R.drawable.icon_advanced2;
                    } else {
                        planCover = R.drawable.icon_advanced;
                    }
                    name = context.getString(R.string.advanced);
                    AppUtils.setTextOrEmpty(planHolder.titleText, name);
                }
                try {
                    planHolder.coverImage.setImageResource(planCover);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                bindPlanHolder(position, planHolder);
            }
        }
        // The holder layouts are inflated without attaching, so the page appears only after this
        // addView.
        container.addView(holder.rootView);
        boundHolders.put(holder.index, holder);
        // Stores the position as the tag read back by getItemPosition.
        holder.rootView.setTag(Integer.valueOf(position));
        return holder.rootView;
    }

    /**
     * instantiateItem returns the root view itself as the key object, so an identity check matches
     * the page to its view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Holds the views of the plank challenge card inflated from lw_item_level_list_challenge.
     */
    public class ChallengeHolder extends ItemHolder {
        public ImageView coverImage;
        public Button startButton;
        public TextView minusText;
        public TextView titleText;
        TextView challengeTitle;
        TextView bestRecordText;

        ChallengeHolder(ViewGroup container) {
            super(container);
            host.getActivity().getLayoutInflater();
            this.rootView = LayoutInflater.from(context).inflate(R.layout.lw_item_level_list_challenge, container, false);
            coverImage = this.rootView.findViewById(R.id.rr_cover_bg);
            titleText = this.rootView.findViewById(R.id.tv_title);
            minusText = this.rootView.findViewById(R.id.tv_minus);
            startButton = this.rootView.findViewById(R.id.btn_start);
            challengeTitle = this.rootView.findViewById(R.id.tv_challenge_title);
            bestRecordText = this.rootView.findViewById(R.id.tv_challenge_best_record);
        }
    }

    /**
     * Base holder. Its field initializer gives each instance a new index from the adapter's
     * counter, and subclasses must set rootView in their constructors.
     */
    public class ItemHolder {
        public int index = itemCounter++;
        View rootView;

        ItemHolder(ViewGroup container) {
        }
    }

    /**
     * Holds the custom training card, which has both a filled state and an "add training" state
     * inside one layout.
     */
    public class MyTrainingHolder extends ItemHolder {
        public TextView dayText;
        public TextView minusText;
        public TextView totalCountText;
        public TextView titleText;
        Button startButton;
        ImageView coverImage;
        ImageView menuButton;
        LinearLayout timeLayout;
        LinearLayout addLayout;
        ImageView addButton;

        MyTrainingHolder(ViewGroup container) {
            super(container);
            // A right-to-left locale loads a mirrored layout; both layouts must define the same
            // view ids looked up below.
            if (LocaleDateFormats.isRtl(LevelPagerAdapter.this.context)) {
                host.getActivity().getLayoutInflater();
                this.rootView = LayoutInflater.from(context).inflate(R.layout.lw_item_level_list_my_training_rtl, container, false);
            } else {
                host.getActivity().getLayoutInflater();
                this.rootView = LayoutInflater.from(context).inflate(R.layout.lw_item_level_list_my_training, container, false);
            }
            menuButton = this.rootView.findViewById(R.id.iv_mytrain_menue);
            timeLayout = this.rootView.findViewById(R.id.mytrain_ll_layout_time);
            addLayout = this.rootView.findViewById(R.id.training_add_ll);
            addButton = this.rootView.findViewById(R.id.training_add_btn);
            minusText = this.rootView.findViewById(R.id.mytrain_tv_minus);
            dayText = this.rootView.findViewById(R.id.mytrain_tv_day);
            totalCountText = this.rootView.findViewById(R.id.mytrain_tv_totalCount);
            startButton = this.rootView.findViewById(R.id.mytrain_btn_start);
            titleText = this.rootView.findViewById(R.id.mytrain_tv_title);
            coverImage = this.rootView.findViewById(R.id.iv_mytrain_cover);
        }
    }

    /**
     * Holds the numbered-day plan card. It has separate views for the normal start button, the
     * continue-with-progress button and the rest-day layout.
     */
    public class PlanHolder extends ItemHolder {
        public TextView startButton;
        public TextView restStartButton;
        public ProgressLayout progressBar;
        ConstraintLayout buttonLayout;
        public ConstraintLayout continueButtonLayout;
        public ImageView coverImage;
        public TextView minusText;
        public TextView titleText;
        public TextView totalCountText;
        public TextView dayText;
        public TextView progressText;
        public TextView continueText;
        public LinearLayout restDayLayout;
        public LinearLayout centerLayout;
        ImageView statusIcon;
        private RelativeLayout levelLayout;

        PlanHolder(ViewGroup container) {
            super(container);
            host.getActivity().getLayoutInflater();
            this.rootView = LayoutInflater.from(context).inflate(R.layout.lw_item_level_list_plan, container, false);
            coverImage = this.rootView.findViewById(R.id.rr_cover_bg);
            titleText = this.rootView.findViewById(R.id.tv_title);
            statusIcon = this.rootView.findViewById(R.id.iv_status);
            minusText = this.rootView.findViewById(R.id.tv_minus);
            totalCountText = this.rootView.findViewById(R.id.tv_totalCount);
            buttonLayout = this.rootView.findViewById(R.id.cl_btn);
            continueButtonLayout = this.rootView.findViewById(R.id.cl_continue_btn);
            progressBar = this.rootView.findViewById(R.id.challenge_progress_bar);
            continueText = this.rootView.findViewById(R.id.tv_btn_continue);
            progressText = this.rootView.findViewById(R.id.tv_progress);
            restDayLayout = this.rootView.findViewById(R.id.layout_rest_day);
            centerLayout = this.rootView.findViewById(R.id.ll_center);
            startButton = this.rootView.findViewById(R.id.btn_start);
            restStartButton = this.rootView.findViewById(R.id.btn_rest_start);
            dayText = this.rootView.findViewById(R.id.tv_day);
            levelLayout = this.rootView.findViewById(R.id.rr_level_layout);
        }
    }

    /**
     * Callbacks for the card buttons; every position passed is a pager position, not the day
     * number shown on the card.
     */
    public interface LevelActionListener {
        void onStartClick(int day);
        void onMenuClick(View view, int day, DayVo data);
        void onAddTrainingClick();
    }
}
