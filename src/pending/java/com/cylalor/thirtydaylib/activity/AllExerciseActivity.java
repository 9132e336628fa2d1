/*
 * Lists every exercise known to ExerciseRepository, sorted by id, and reports any ids from
 * ExerciseIds that the repository lacks. initData starts a background thread that loads into the
 * static exerciseList, then signals the handler so setupAdapter rebuilds the list on the thread
 * that created the activity. It also binds the current static list at once, showing the progress
 * view while that list is empty. Each row shows the exercise id and name, and a tap opens
 * ActionPreviewActivity with the row position.
 */
package com.cylalor.thirtydaylib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.zj.lib.guidetips.ExerciseVo;
import com.cylalor.thirtydaylib.R;
import com.cylalor.thirtydaylib.base.BaseActivity;
import com.cylalor.thirtydaylib.common.ExerciseIds;
import com.cylalor.thirtydaylib.common.adapter.ExerciseAdapter;
import com.cylalor.thirtydaylib.common.adapter.ViewHolder;
import com.cylalor.thirtydaylib.data.ExerciseRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class AllExerciseActivity extends BaseActivity {

    public static int TYPE_DEFAULT = 0;
    public static int TYPE_ONE = 1;
    public static int TYPE_TWO = 2;
    public static int TYPE_THREE = 3;

    public static String PAGE_NAME_KEY = "page_name";

    /**
     * Static, so its contents outlive this activity; the background load replaces it wholesale and
     * the adapter is rebuilt afterwards.
     */
    public static ArrayList<ExerciseVo> exerciseList = new ArrayList<>();

    private ExerciseAdapter<ExerciseVo> adapter;

    private ListView listView;
    private LinearLayout progressLayout;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * which is where setupAdapter has to run to touch the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setupAdapter();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.td_fragment_exercise_list;
    }

    @Override
    public String getPageName() {
        return "AllExerciseActivity";
    }

    @Override
    public void initViews() {
        listView = (ListView) findViewById(R.id.listview);
        progressLayout = (LinearLayout) findViewById(R.id.progressbar);
    }

    @Override
    public void initData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reassigns the static reference from the worker thread; the handler message is
                // what makes the UI pick up the new list.
                exerciseList = loadExercises(AllExerciseActivity.this);

                handler.sendEmptyMessage(0);

                //查找丢失的ID，用Toast提醒出来
                String lostActionString = "";
                // Checks each expected id against every loaded exercise; missing ids are joined
                // with trailing commas, for example "12,40,".
                for (int id : ExerciseIds.ids) {
                    boolean find = false;
                    for (ExerciseVo exerciseVo : exerciseList) {
                        if (exerciseVo.id == id) {
                            find = true;
                        }
                    }
                    if (!find) {
                        lostActionString += id + ",";
                    }
                }
                if (!TextUtils.isEmpty(lostActionString)) {
                    final String message = lostActionString;
                    // The toast is shown from the UI thread, hence the hop from the worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AllExerciseActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
        // Binds whatever the static list already holds, so a list loaded earlier appears at once
        // and an empty one shows the progress layout.
        setupAdapter();

    }

    @Override
    public void initActionBar() {

    }

    /**
     * Copies the repository map's values in the map's own key order, then sortById puts them in
     * ascending id order.
     */
    public static ArrayList<ExerciseVo> loadExercises(Context context) {
        Map<Integer, ExerciseVo> exerciseVoMap = ExerciseRepository.getExerciseMap(context);
        ArrayList<ExerciseVo> tmpList = new ArrayList<>();
        for (Integer key : exerciseVoMap.keySet()) {
            tmpList.add(exerciseVoMap.get(key));
        }
        return sortById(tmpList);
    }

    private void setupAdapter() {
        adapter = new ExerciseAdapter<ExerciseVo>(this, exerciseList, R.layout.td_item_exercise_list_2) {
            @Override
            public void bindItem(ViewHolder holder, ExerciseVo o, int pos) {
                // Null entries are skipped, so their rows get no title.
                if (o == null) {
                    return;
                }
                final ImageView actionImg = (ImageView) holder.getView(R.id.iv_action_icon);

                // The title joins the id and the name with an underscore, for example "12_Plank".
                holder.setText(R.id.tv_title, o.id + "_" + o.name);

            }
        };
        // The progress layout stands in as the empty view until rows exist.
        listView.setEmptyView(progressLayout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AllExerciseActivity.this, ActionPreviewActivity.class);
                // Only the position is passed; it refers to the sorted static list.
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
    }

    /**
     * Sorts by putting each exercise into an id-keyed map and an id array, sorting the ids in
     * ascending order and reading the map back; for example, ids 7, 3, 5 give 3, 5, 7.
     */
    private static ArrayList<ExerciseVo> sortById(ArrayList<ExerciseVo> exerciseList) {
        ArrayList<ExerciseVo> tmpList = new ArrayList<ExerciseVo>();
        HashMap<Integer, ExerciseVo> map = new HashMap<>();

        int[] ids = new int[exerciseList.size()];
        for (int i = 0; i < exerciseList.size(); i++) {
            ExerciseVo exerciseVo = exerciseList.get(i);
            // A null entry is skipped but its array slot stays 0, so id 0 is looked up for that
            // slot after sorting. Exercises that share an id collapse to the last one in the map,
            // which is then added once per occurrence of that id.
            if (exerciseVo != null) {
                map.put(exerciseVo.id, exerciseVo);
                ids[i] = exerciseVo.id;
            }
        }

        Arrays.sort(ids);

        for (int id : ids) {
            tmpList.add(map.get(id));
        }

        return tmpList;
    }
}
