package admob.interstitial;

import android.content.Context;

import java.util.ArrayList;

import app.logging.AdLogger;

/**
 * Follows one waterfall over the ids AdGroupStore selected and keeps the outcome for the next
 * load: a loaded id is saved as the last id and its group becomes the saved group; when every
 * selected id failed, the saved group moves one step down (AdGroupStore.nextGroup).
 */
public class AdLoadQueue {
    private final ArrayList<String> allIds;
    private final ArrayList<String> selectedIds;
    private final String positionKey;
    private final ArrayList<String> failedIds = new ArrayList<>();

    public AdLoadQueue(ArrayList<String> allIds, ArrayList<String> selectedIds, String positionKey) {
        this.allIds = allIds;
        this.selectedIds = selectedIds;
        this.positionKey = positionKey;
    }

    public void onAdLoaded(Context context, String id) {
        AdGroupStore.saveLastId(context, positionKey, id);
        int index = allIds.indexOf(id);
        int groups = AdGroupStore.buildGroups(allIds.size()).size();
        // An id outside allIds (index -1), or no groups, leaves the saved group as it was; the
        // last id is still saved.
        if (index >= 0 && groups > 0) {
            // the group that holds the loaded id in its middle, kept inside 0..groups-1
            int group = Math.max(0, Math.min(index - 1, groups - 1));
            AdGroupStore.saveAdGroup(context, positionKey, group);
            AdLogger.getInstance().log(context, "AdLoadQueue:" + positionKey + " loaded #" + index + ", group " + group);
        }
    }

    public void onAdFailed(Context context, String id) {
        // Repeated failures of one id count once.
        if (!failedIds.contains(id)) {
            failedIds.add(id);
        }
        // The group moves only when every selected id has failed; an empty selection never moves
        // it.
        if (!selectedIds.isEmpty() && failedIds.containsAll(selectedIds)) {
            int total = allIds.size();
            int current = AdGroupStore.getAdGroup(context, positionKey);
            // -1 means no group saved. Example: 10 ids with the first selected at index 8 gives
            // min(8, 7) = 7.
            if (current == -1) {
                // no saved group yet: the group that starts at the first selected id
                current = Math.max(0, Math.min(allIds.indexOf(selectedIds.get(0)), total - 3));
            }
            int next = AdGroupStore.nextGroup(total, current);
            AdGroupStore.saveAdGroup(context, positionKey, next);
            AdLogger.getInstance().log(context, "AdLoadQueue:" + positionKey + " all failed, group " + current + " -> " + next);
        }
    }
}
