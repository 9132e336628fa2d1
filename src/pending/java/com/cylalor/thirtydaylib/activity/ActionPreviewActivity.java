/*
 * Shows one exercise at a time from a list shared with AllExerciseActivity: an animated frame
 * player, the title and description, spoken coaching tips and an optional video link. initData
 * takes the starting index from the intent or from saved state and wires up the views. Flings on
 * the image, or taps on the left and right areas, move position by one and call refreshContent,
 * which redraws the same parts for the new exercise. position is written in onSaveInstanceState
 * and read back in onCreate ahead of the base onCreate call.
 */
package com.cylalor.thirtydaylib.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zj.lib.guidetips.ExerciseVo;
import com.zj.lib.guidetips.GuideTips;
import com.zj.lib.tts.TtsManager;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.data.WorkoutRepository;
import com.cylalor.thirtydaylib.utils.CommonUtils;
import com.cylalor.thirtydaylib.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ActionPreviewActivity extends BaseActivity {

    private boolean destroyed = false;
    private LinearLayout tipsLayout;
    private TextView introduceTitleView;
    private TextView introduceContentView;
    private ImageView actionImageView;

    /**
     * Replaced in initData by the list held in AllExerciseActivity, so both screens index the same
     * list.
     */
    private ArrayList<ExerciseVo> exerciseList = new ArrayList<>();

    /**
     * All entries are recycled and the map is emptied in onDestroy through recycleBitmaps.
     */
    private HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    private int loadDelay = 1000;

    /**
     * Plays the selected exercise's frames into actionImageView; refreshContent swaps its frames
     * instead of creating a new player, and onDestroy releases it.
     */
    private com.cylalor.workoutprocesslib.view.ActionPlayer workoutView;
    private int count = 0;
    private ExerciseVo exercise;
    private ScrollView scrollView;
    private LinearLayout videoLayout;

    /**
     * True when the activity is recreated from saved state; in that case position comes from the
     * bundle and the intent extra is ignored.
     */
    private boolean restoringState;
    /**
     * Index into exerciseList of the exercise on screen; showNextAction and showPreviousAction
     * clamp it to the range from 0 to size minus 1.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate call, so any setup it triggers already sees the restored
        // index.
        if (savedInstanceState != null) {
            restoringState = true;
            position = savedInstanceState.getInt("pos");
        }
        super.onCreate(savedInstanceState);
    }

    private GestureDetector gestureDetector;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;

    @Override
    public int getLayoutId() {
        return R.layout.td_activity_action_preview;
    }

    @Override
    public void initViews() {
        introduceTitleView = (TextView) findViewById(R.id.tv_introduce_title);
        introduceContentView = (TextView) findViewById(R.id.tv_introduce_content);
        actionImageView = (ImageView) findViewById(R.id.iv_action_imgs);
        videoLayout = (LinearLayout) findViewById(R.id.ly_video);
        scrollView = (ScrollView) findViewById(R.id.scroll);
        tipsLayout = (LinearLayout) findViewById(R.id.ly_tips);
        leftLayout = (LinearLayout) findViewById(R.id.ly_left);
        rightLayout = (LinearLayout) findViewById(R.id.ly_right);
    }

    /**
     * Rebuilds the tip rows for the current exercise from scratch; clearing first keeps repeated
     * calls from stacking duplicate rows.
     */
    private void populateTips() {
        tipsLayout.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        List<GuideTips> tipsList = com.zj.lib.guidetips.GuideTipsManager.getInstance(this).getTips(exercise.id);

        for (final GuideTips tips : tipsList) {
            View view = layoutInflater.inflate(R.layout.ly_item_debug_coach_tip, null);
            ((TextView) view.findViewById(R.id.tv_tip)).setText(tips.getText());
            Button btn = view.findViewById(R.id.btn_speak);
            // Each button captures its own tips item, so it speaks the text of its own row.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TtsManager.getInstance().speak(ActionPreviewActivity.this, tips.getText(), true);
                }
            });
            tipsLayout.addView(view);
        }
    }

    @Override
    public void initData() {
        // Shares the list held statically by AllExerciseActivity; a position outside it (e.g. the
        // list is empty again after a restore) closes the screen.
        exerciseList = AllExerciseActivity.exerciseList;

        // A fresh start takes the index from the intent, defaulting to 0; after recreation the
        // value restored in onCreate is kept.
        if (!restoringState) {
            position = this.getIntent().getIntExtra("pos", 0);
        }

        // For example, pos 5 with 3 exercises closes the screen before any view is wired up.
        if (exerciseList == null || position < 0 || position >= exerciseList.size()) {
            finish();
            return;
        }

        // Created before the image's touch listener, which feeds events to gestureDetector, is
        // attached below.
        initGestureDetector();

        exercise = exerciseList.get(position);
        ImageView gifImageView = actionImageView;
        int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // The player gets a third of the screen width for both size arguments; for example, a
        // screen 1080 px wide gives 360 and 360.
        workoutView = new com.cylalor.workoutprocesslib.view.ActionPlayer(this, gifImageView,
                WorkoutRepository.instance.getActionFrames(exercise.id),
                screenWidth/3, screenWidth/3);
        workoutView.play();
        workoutView.setPaused(false);

        CommonUtils.setText(introduceTitleView, exercise.id + "_" + exercise.name);
        String introduce = exercise.introduce;
        CommonUtils.setText(introduceContentView, introduce);


        // The repository's copy of the exercise decides whether the video row is shown; if the
        // repository has none, the method returns here and none of the listeners below are
        // attached.
        ExerciseVo exercise1 = WorkoutRepository.instance.getExercise(exercise.id);
        if (exercise1 == null) {
            return;
        }

        if (TextUtils.isEmpty(exercise1.videoUrl)) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }
        setupActionBar();

        populateTips();

        // The URL is looked up from the exercise id at click time, so after a swipe it follows the
        // exercise now shown.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exercise == null){
                    return;
                }
                String url =  CommonUtils.getVideoUrl(ActionPreviewActivity.this,exercise.id);
                CommonUtils.openUrl(ActionPreviewActivity.this, url);
            }
        });

        actionImageView.setOnTouchListener(new GestureTouchListener());
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreviousAction();
            }
        });
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNextAction();
            }
        });

        populateTips();
    }

    /**
     * Forwards every touch on the image to gestureDetector and returns true, so the image keeps
     * receiving the rest of the gesture, which a fling needs.
     */
    class GestureTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
    }


    /**
     * Redraws the screen for exercise after position changes, reusing the existing player; if the
     * repository lacks the exercise, it returns before touching the video row, action bar or tips.
     */
    private void refreshContent() {
        if (exercise == null){
            return;
        }

        // Pauses, swaps in the new exercise's frames, then resumes and plays, so playback
        // continues with the new frames.
        if (workoutView != null) {
            workoutView.setPaused(true);
            workoutView.setActionFrames(WorkoutRepository.instance.getActionFrames(exercise.id));
            workoutView.setPaused(false);
            workoutView.play();
        }

        CommonUtils.setText(introduceTitleView, exercise.id + "_" + exercise.name);
        String introduce = exercise.introduce;
        CommonUtils.setText(introduceContentView, introduce);


        ExerciseVo exercise1 = WorkoutRepository.instance.getExercise(exercise.id);
        if (exercise1 == null) {
            return;
        }

        if (TextUtils.isEmpty(exercise1.videoUrl)) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
        }
        setupActionBar();

        populateTips();
    }

    /**
     * Treats a fling as navigation only if its vertical travel stays within maxOffsetDp and its
     * horizontal speed exceeds minVelocity, measured in pixels per second.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            private float minVelocity = 50f;
            private float maxOffsetDp = 100f;

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on to report a fling for
                // this gesture.
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Rejects flings whose vertical travel exceeds maxOffsetDp after conversion by
                // DisplayUtils.dpToPx, so steep diagonal or vertical swipes do not change the
                // exercise.
                if (Math.abs(e1.getY() - e2.getY()) > DisplayUtils.dpToPx(ActionPreviewActivity.this, maxOffsetDp)) {
                    return false;
                }

                // A finger moving leftward (start x greater than end x) goes to the next exercise
                // and a rightward one to the previous; equal x does neither but still consumes the
                // fling.
                if (e1.getX() > e2.getX()) {
                    //right to left
                    if (Math.abs(velocityX) > minVelocity) {
                        showNextAction();
                    }
                }
                if (e1.getX() < e2.getX()) {
                    //left to right
                    if (Math.abs(velocityX) > minVelocity) {
                        showPreviousAction();
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }
        });
    }

    /**
     * Clamps at the last index with a toast instead of wrapping. For example, with 3 exercises at
     * position 2, position becomes 3, is reset to 2, and nothing is redrawn.
     */
    private void showNextAction() {
        position++;
        if (position > exerciseList.size() - 1) {
            position = exerciseList.size() - 1;
            Toast.makeText(this, "No more", Toast.LENGTH_SHORT).show();
        } else {
            //right to left
            exercise = exerciseList.get(position);
            refreshContent();
        }
    }

    /**
     * The same clamp at the low end: from 0, position becomes -1, is reset to 0, and the toast is
     * shown.
     */
    private void showPreviousAction() {
        position--;
        if (position < 0) {
            position = 0;
            Toast.makeText(this, "No more", Toast.LENGTH_SHORT).show();
        } else {
            //left to right
            exercise = exerciseList.get(position);
            refreshContent();
        }
    }


    @Override
    public void setupActionBar() {

        // Returns early before an exercise has been chosen.
        if (exercise == null) {
            return;
        }

        String title = exercise.name;
        getSupportActionBar().a(title);
        getSupportActionBar().a(true);
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache and recycles the cached bitmaps before releasing the player;
        // the player is null if initData returned early.
        destroyed = true;

        Glide.get(this).clearMemory();
        recycleBitmaps();

        if (workoutView != null) {
            workoutView.release();
        }
        super.onDestroy();
    }


    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow finishes the activity, and the item is still passed on to the base class.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current index, which may have changed through swiping since launch, so
        // recreation reopens the same exercise.
        outState.putInt("pos", position);
        super.onSaveInstanceState(outState);
    }

    /**
     * Synchronized and wrapped in a catch, so a failure while recycling does not escape onDestroy;
     * every value is recycled first and the map is then cleared, leaving no reference to a
     * recycled bitmap.
     */
    private synchronized void recycleBitmaps() {
        try {
            Iterator<String> iter = bitmapCache.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Bitmap bitmap = bitmapCache.get(key);
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmapCache.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
