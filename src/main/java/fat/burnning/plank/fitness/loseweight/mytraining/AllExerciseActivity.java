/*
 * Screen listing every exercise in a RecyclerView, where each row animates its frames through an
 * ActionPlayer. Tapping a row opens MyTrainingDetailsActivity in "addNew" mode for that exercise
 * id. Each view holder adds its player to players and itself to holders. onPause and onResume
 * pause and resume every player, and onDestroy stops them, clears images and detaches views. The
 * adapter reports one extra trailing row, bound as a blank spacer.
 */
package fat.burnning.plank.fitness.loseweight.mytraining;

import app.data.ExerciseParcel;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.workouthelper.vo.ActionFrames;
import com.cylalor.workouthelper.widget.ActionPlayer;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;

import recycler.SpacingDecoration;

import app.promo.TrainingPlanStore;
import app.promo.ViewUtils;

import debug.DebugPrefs;

public class AllExerciseActivity extends BaseActivity {
    /**
     * One player per created holder, appended in the holder constructor and removed only by
     * releaseResources.
     */
    public ArrayList<ActionPlayer> players = new ArrayList<>();
    private RecyclerView recyclerView;
    private boolean fromIndex = false;
    private ExerciseAdapter adapter;
    private int imageWidth;
    private int imageHeight;
    /**
     * Every holder from onCreateViewHolder, kept so releaseResources can reach rows that are not
     * currently bound.
     */
    private List<ExerciseViewHolder> holders = new ArrayList<>();
    @Override
    public void initViews() {
        // This screen shows no banner ad.
        bannerEnabled = false;
        // initData uses this field, so initViews must run before initData.
        recyclerView=(RecyclerView) findViewById(R.id.ly_actionlist);

    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_allexercise;
    }

    @Override
    public String getPageName() {
        return "全部运动界面";
    }

    @Override
    public void initData() {
        fromIndex = getIntent().getBooleanExtra("tag_fromindex",false);
        // The sorted list fixes row order, and its size plus one gives getItemCount.
        List<ExerciseParcel> actions = TrainingPlanStore.getSortedActions(this);

        imageWidth = getResources().getDimensionPixelSize(R.dimen.action_list_image_width);
        imageHeight = getResources().getDimensionPixelSize(R.dimen.action_list_image_height);
        adapter=new ExerciseAdapter(this,actions);
        // Adds 5 dp of spacing between rows.
        recyclerView.addItemDecoration(new SpacingDecoration(ViewUtils.dpToPx(this,5)));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    @Override
    public void initListeners() {
        getSupportActionBar().setTitle(getResources().getString(R.string.add_exercise));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    /**
     * Binds exercise rows and the one trailing blank row; item ids are simply positions.
     */
    class ExerciseAdapter extends RecyclerView.Adapter<ExerciseViewHolder>{
        private Context context;
        private List<ExerciseParcel> actions;
        private Drawable background;

        public ExerciseAdapter(Context context, List<ExerciseParcel> mactions){
            this.context=context;
            actions=mactions;
            // One drawable is loaded once here and set on every data row's image container.
            background = getResources().getDrawable(R.drawable.action_intro_list_mytrain_bg);
        }
        @Override
        public void onBindViewHolder(ExerciseViewHolder holder, int position) {
            // Only the extra trailing row reaches this branch: with 10 actions, positions 0 to 9
            // are data and 10 is blank. Views, background and click listener are cleared because
            // the holder may be recycled from a data row.
            if (position >= actions.size()) {
                holder.iconView.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.GONE);

                if (holder.imageView.getParent()!=null){
                        // This assumes the image view sits directly inside a LinearLayout in
                        // lw_item_allexercise; any other parent type would throw here.
                        LinearLayout linearLayout = (LinearLayout)holder.imageView.getParent();
                        linearLayout.setBackground(null);


                }

                holder.rootView.setOnClickListener(null);
                return;
            }

                // A recycled holder may have been the blank row, so visibility is restored before
                // binding data.
                holder.iconView.setVisibility(View.VISIBLE);
                holder.nameView.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.VISIBLE);

                if (holder.imageView.getParent()!=null){
                    LinearLayout linearLayout = (LinearLayout)holder.imageView.getParent();

                    if (background != null) {
                        linearLayout.setBackground(background);
                    }
                }

            final ExerciseParcel exercise = actions.get(position);
            // A null entry keeps the row visible but returns before the text, player and click
            // listener are set.
            if(exercise == null) {
                return;
            }

            String title = exercise.name;
            if (DebugPrefs.isEnabled(AllExerciseActivity.this)) {
                // In debug mode the name is prefixed with restSeconds, for example 30 and "Plank"
                // give "30_Plank".
                title = exercise.restSeconds + "_" + title;
            }
            ViewUtils.setText(holder.nameView, title);

            // Each bind loads the new frames, starts the player and unpauses it, so a recycled row
            // switches to the new exercise's animation.
            if (holder.player != null && exercise.frames != null) {
                holder.player.setFrames(exercise.frames);
                holder.player.start();
                holder.player.setPaused(false);
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores this activity in MyTrainingDetailsActivity's static parentActivity
                    // before the details screen is launched.
                    MyTrainingDetailsActivity.parentActivity=AllExerciseActivity.this;
                    Intent intent = new Intent(AllExerciseActivity.this, MyTrainingDetailsActivity.class);
                    intent.putExtra("id", exercise.id);
                    intent.putExtra("state", "addNew");
                    startActivity(intent);

                }
            });


        }


        @Override
        public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ExerciseViewHolder holder = new ExerciseViewHolder(LayoutInflater.from(context).inflate(R.layout.lw_item_allexercise, parent, false));
            holders.add(holder);
            return holder;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getItemCount() {
            // The +1 is the blank trailing row handled at the top of onBindViewHolder.
            return actions.size() + 1;
        }
    }

    class ExerciseViewHolder extends RecyclerView.ViewHolder{
        public View rootView;
        private TextView nameView;
        private ImageView imageView;
        public ImageView iconView;
        public ActionPlayer player;

        public ExerciseViewHolder(View itemView){
            super(itemView);
            rootView = itemView;
            nameView =(TextView)rootView.findViewById(R.id.tv_action_name);
            imageView =(ImageView)rootView.findViewById(R.id.tv_action_image);
            iconView =(ImageView)rootView.findViewById(R.id.icon_iv);
            // The player draws into this holder's image view and is registered in players right
            // away, before any binding.
            player = new ActionPlayer(AllExerciseActivity.this, imageView, "Instrcutionadapter");
            players.add(player);

        }


    }
    private void exit() {
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only KEYCODE_UNKNOWN is handled here, by finishing. Every other key, back included, goes
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in initListeners finishes the screen, and the event still goes
            // on to the base class.
            case android.R.id.home: {
                exit();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        // Pauses the players and keeps the list, so onResume and releaseResources reach them all.
        if (players != null) {
            for (ActionPlayer player : players) {
                if (player != null) {
                    player.setPaused(true);
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (players != null) {
            for (ActionPlayer player : players) {
                if (player != null) {
                    player.setPaused(false);
                }
            }
        }
    }
    /**
     * Stops and drops every player first, then empties each holder's image, drops its imageView
     * reference and detaches its row. Both lists end empty.
     */
    public void releaseResources() {
        if (players != null) {
            for (ActionPlayer player : players) {
                if (player != null) {
                    player.stop();
                }
            }
            players.clear();
        }
        if (holders != null) {


            for (ExerciseViewHolder holder : holders) {
                // The try is per holder, so one failure does not stop the remaining holders from
                // being cleared.
                try {
                    holder.imageView.setImageBitmap(null);
                    holder.imageView.setImageDrawable(null);
                    holder.imageView = null;
                } catch (Exception e) {
                    e.printStackTrace();

                }
                removeFromParent(holder.itemView);

            }
            holders.clear();
        }
    }

    /**
     * removeAllViews detaches every child of the parent, not only the given view; for an attached
     * row that parent is the RecyclerView. Exceptions are printed and ignored.
     */
    private void removeFromParent(View view) {
        try {
            if (view != null && view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy has returned.
        releaseResources();
    }
}
