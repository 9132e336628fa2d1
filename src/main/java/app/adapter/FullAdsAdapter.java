package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.promo.PrefsStore;
import fat.burnning.plank.fitness.loseweight.R;

/**
 * Debug list of full-screen ad placements, each with a switch; a switch stores its placement's
 * flag under the placement key (true = the placement shows its ad).
 */
public class FullAdsAdapter extends RecyclerView.Adapter<FullAdsAdapter.Holder> {

    public static class FullAdsItem {
        public String title;
        public String key;
        public boolean enabled;
    }

    private final Activity activity;
    private final List<FullAdsItem> items;

    public FullAdsAdapter(Activity activity, List<FullAdsItem> items) {
        this.activity = activity;
        // The list is held by reference; switch changes write back into its items.
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_full_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final FullAdsItem item = items.get(position);
        holder.title.setText(item.title);
        // The listener is removed before setChecked, so binding a recycled holder does not store
        // the previous item's flag.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(item.enabled);
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Updating the item keeps the switch right when the row is rebound.
                item.enabled = isChecked;
                PrefsStore.saveBoolean(activity, item.key, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final SwitchCompat toggle;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            toggle = itemView.findViewById(R.id.switch_btn);
        }
    }
}
