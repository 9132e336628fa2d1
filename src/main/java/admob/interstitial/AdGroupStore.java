/*
 * Stores per-position ad state in the private "XAdmobConfig" preferences and turns a list of ad
 * ids into the three ids to try. Each getter and setter goes through getPrefs and keys its value
 * by a prefix plus the position key. selectIds reads the saved group index and uses buildGroups to
 * map it to three consecutive indexes, or falls back to a fixed spread when no group is saved.
 */
package admob.interstitial;

import android.content.Context;
import android.content.SharedPreferences;

import app.logging.AdLogger;

import java.util.ArrayList;

public class AdGroupStore {
    public static SharedPreferences getPrefs(Context context) {
        try {
            return context.getSharedPreferences("XAdmobConfig", Context.MODE_PRIVATE);
        } catch (NullPointerException e) {
            e.printStackTrace();
            return context.getSharedPreferences("XAdmobConfig", Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns "" when nothing has been saved for this position.
     */
    public static String getLastId(Context context, String positionKey) {
        return getPrefs(context).getString("last_id_" + positionKey, "");
    }

    /**
     * -1 means no group is saved, and selectIds treats that as the signal to use its default
     * spread.
     */
    public static int getAdGroup(Context context, String positionKey) {
        return getPrefs(context).getInt("ad_group_" + positionKey, -1);
    }

    public static void saveLastId(Context context, String positionKey, String id) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        getPrefs(context).edit().putString("last_id_" + positionKey, id).apply();
    }

    public static void saveAdGroup(Context context, String positionKey, int group) {
        getPrefs(context).edit().putInt("ad_group_" + positionKey, group).apply();
    }

    // Index of the group before currentGroup; 0 stays 0 and total - 1 maps to total - 3
    public static int nextGroup(int total, int currentGroup) {
        if (currentGroup == 0) {
            return 0;
        }
        // For total 10: 5 gives 4, 9 gives 7, which is the last group buildGroups(10) creates, and
        // 0 stays 0.
        return currentGroup == total - 1 ? total - 3 : currentGroup - 1;
    }

    // Every run of three consecutive indexes: [0,1,2], [1,2,3], ...
    public static ArrayList<ArrayList<Integer>> buildGroups(int total) {
        ArrayList<ArrayList<Integer>> groups = new ArrayList<>();
        // The loop stops at total - 3 so that start + 2 stays in range. Ten ids give 8 groups, and
        // fewer than three ids give an empty list.
        for (int start = 0; start < total - 2; start++) {
            ArrayList<Integer> group = new ArrayList<>();
            group.add(start);
            group.add(start + 1);
            group.add(start + 2);
            groups.add(group);
        }
        return groups;
    }

    // Picks the ids of the saved group, or three spread-out ids when no group is saved
    public static ArrayList<String> selectIds(Context context, String positionKey, ArrayList<String> ids) {
        int group = getAdGroup(context, positionKey);
        int total = ids.size();

        ArrayList<Integer> indexes;
        // With ten ids this yields [3, 5, 9]. First 9 is added, then floor(20/3) - 1 = 5 and
        // floor(4.0) - 1 = 3 are each inserted at the front, so the list stays ascending.
        if (group == -1) {
            indexes = new ArrayList<>();
            indexes.add(total - 1);
            int first = (int) Math.floor(total * 2.0 / 3.0) - 1;
            indexes.add(0, first);
            int second = (int) Math.floor(total * 2.0 / 5.0) - 1;
            indexes.add(0, second);
        } else {
            // A saved group must lie in 0..total - 3, or get throws IndexOutOfBoundsException.
            indexes = buildGroups(total).get(group);
        }

        ArrayList<String> result = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        sb.append("selected Group [");
        // The log lists the chosen indexes with a trailing comma, e.g. "selected Group [3,5,9,]".
        for (int i : indexes) {
            sb.append(i).append(",");
            result.add(ids.get(i));
        }
        sb.append("]");
        AdLogger.getInstance().log(context, sb.toString());
        return result;
    }
}
