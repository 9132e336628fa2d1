/*
 * Debug dialog that lists overrides for remote A/B test flags. The constructor builds one
 * AbTestItem per row, each reading its stored value from PrefsStore, binds the rows through a
 * BaseListAdapter, and creates the dialog once; show only displays it. Tapping a boolean row flips
 * and saves that row's flag. The home plan UI row instead opens a choice of A, B or C, stored as a
 * string.
 */
package com.cylalor.thirtydaylib.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.LayoutIds;
import app.ViewIds;

import adapter.BaseListAdapter;
import adapter.ListViewHolder;

import app.promo.PrefsStore;
import app.promo.RemoteFlags;

public class DialogAbTestDebug {

    private Context context;

    private ListView listView;

    private BaseListAdapter<AbTestItem> adapter;

    private ArrayList<AbTestItem> items = new ArrayList<>();

    private AlertDialog dialog;

    public class AbTestItem {
        public String title;
        public String key;
        public boolean enabled;

        public AbTestItem(String title, String key) {
            this.title = title;
            this.key = key;
            try {
                // enabled is read only once, here, with a default of false, and stays false if the
                // read throws. Later changes go through the click handler, which updates the field
                // and the stored value together.
                enabled = PrefsStore.getBoolean(DialogAbTestDebug.this.context, key, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public DialogAbTestDebug(Context context) {
        this.context = context;

        View listDialogV = LayoutInflater.from(context).inflate(LayoutIds.dialog_ab_test_debug,null);
        listView = (ListView) listDialogV.findViewById(ViewIds.list_view);

        // The first row stores its flag under ab_test_debug itself, without the debug suffix.
        items.add(new AbTestItem("AB Test Debug", "ab_test_debug"));
        for (int i = 0; i < RemoteFlags.keys.length; i++) {
            // Adds one row per RemoteFlags key, titled from keyDescriptions at the same index, so
            // that array needs at least as many entries as keys. Each stored key gets a debug
            // suffix, e.g. a key abc is stored as abcdebug.
            items.add(new AbTestItem(RemoteFlags.keyDescriptions[i], RemoteFlags.keys[i] + "debug"));
        }

        adapter = new BaseListAdapter<AbTestItem>(context, items, LayoutIds.item_ab_test_debug) {
            @Override
            public void bindItem(ListViewHolder viewHolder, AbTestItem item, int position) {
                TextView titleTv = (TextView) viewHolder.getView(ViewIds.tv_title);
                TextView infoTv = (TextView) viewHolder.getView(ViewIds.tv_info);

                // This key holds a letter rather than a boolean, so its row shows the stored
                // letter (A when unset) in green instead of yes or no.
                if (item.key.equals("test_home_plan_uidebug")) {
                    titleTv.setText(item.title);
                    infoTv.setTextColor(0xff00ff00);
                    infoTv.setText(PrefsStore.getString(DialogAbTestDebug.this.context, item.key, "A"));
                } else {
                    titleTv.setText(item.title);
                    // The other rows show yes or no, green when enabled and red otherwise.
                    infoTv.setText(item.enabled ? "是" : "否");
                    infoTv.setTextColor(item.enabled ? 0xff00ff00 : 0xffff0000);
                }
            }
        };
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AbTestItem item = items.get(position);

                if (item.key.equals("test_home_plan_uidebug")) {
                    AlertDialog.Builder choiceBuilder = new AlertDialog.Builder(context);
                    choiceBuilder.setTitle("运动列表样式");

                    String selectCase = PrefsStore.getString(context, item.key, "A");
                    int chosen = 0;
                    switch (selectCase) {
                        // default sits above case A, so any stored value other than B or C
                        // preselects the first option.
                        default:
                        case "A":
                            chosen = 0;
                            break;
                        case "B":
                            chosen = 1;
                            break;
                        case "C":
                            chosen = 2;
                            break;
                    }

                    choiceBuilder.setSingleChoiceItems(new String[]{
                                    "A:在线版本",
                                    "B:新设计(外露运动列表)",
                                    "C:新设计+热身&冷却运动(外露运动列表)"
                            }, chosen,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Maps the picked index back to its letter. The choice dialog
                                    // is not dismissed here, so the user can pick again.
                                    String select = "A";
                                    switch (which) {
                                        case 0:
                                            select = "A";
                                            break;
                                        case 1:
                                            select = "B";
                                            break;
                                        case 2:
                                            select = "C";
                                            break;
                                    }

                                    PrefsStore.saveString(context, item.key, select);
                                    // Rebinding makes the row re-read the letter from PrefsStore,
                                    // because the item object keeps no copy of it.
                                    adapter.notifyDataSetChanged();
                                }
                            });
                    choiceBuilder.show();
                } else {
                    // Flips the cached value and saves it under the same key, so the row and the
                    // stored flag stay in step.
                    item.enabled = !item.enabled;
                    PrefsStore.setBoolean(context, item.key, item.enabled);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        AlertDialog.Builder builder = new ThemedAlertDialog.Builder(context);
        builder.setView(listDialogV);
        dialog = builder.create();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
