/*
 * Shows a list of voice coach entries in a RecyclerView, one row per item, with an RTL or LTR row
 * layout picked when each holder is created. Each holder's bind turns the item's play state,
 * status, type and nested entries into icon images, visibilities and an optional expanded
 * ContainerView. Clicks on the play area, the status icon and the row go to the
 * VoiceCoachListener. The ProgressListener is handed to the expanded container during binding, so
 * it must be set before rows are bound to reach them. The adapter keeps a reference to the last
 * container it expanded.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ProgressListener;

import com.cytevex.widget.setting.view.GroupDescriptor;
import com.cytevex.widget.setting.view.ContainerView;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;
import java.util.List;

import jg.VoiceCoachItem;

import app.promo.LocaleDateFormats;

import workout.DebouncedClickListener;

public class VoiceCoachAdapter extends RecyclerView.Adapter<VoiceCoachAdapter.VoiceCoachHolder> {

    protected Context context;

    protected LayoutInflater inflater;

    /**
     * Held by reference and read on every count and bind, so callers that change it must notify
     * the adapter for rows to refresh.
     */
    protected List<VoiceCoachItem> items;

    public VoiceCoachAdapter(Context context, List<VoiceCoachItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Assigned in bind whenever a selected type 0 row with nested entries is expanded, so it
     * points at the most recently bound such container.
     */
    ContainerView expandedView;

    public ContainerView getExpandedView() {
        return expandedView;
    }

    @Override
    public void onBindViewHolder(VoiceCoachHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public VoiceCoachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The direction is checked each time a holder is created, not on each bind.
        View inflate = inflater.inflate(LocaleDateFormats.isRtl(context) ? R.layout.view_voice_coach_item_rtl : R.layout.view_voice_coach_item, null);
        return new VoiceCoachHolder(inflate);
    }

    /**
     * Read when a click happens, not at bind time, so setting it after rows are bound still takes
     * effect; while it is null every click does nothing.
     */
    private VoiceCoachListener listener;

    public void setListener(VoiceCoachListener listener) {
        this.listener = listener;
    }

    /**
     * Read during bind and passed into the expanded container, so rows bound before it is set keep
     * the value that was current then.
     */
    private ProgressListener playCallback;

    public void setPlayCallback(ProgressListener playCallback) {
        this.playCallback = playCallback;
    }

    class VoiceCoachHolder extends RecyclerView.ViewHolder {

        public VoiceCoachHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_img);
            title = itemView.findViewById(R.id.tv_title);
            playIcon = itemView.findViewById(R.id.iv_play);
            playLayout = itemView.findViewById(R.id.fl_iv_play_layout);
            statusIcon = itemView.findViewById(R.id.iv_status);
            containerLine = itemView.findViewById(R.id.view_container_line);
            itemContainer = itemView.findViewById(R.id.container_view_item_voice_coach);
            this.divider = itemView.findViewById(R.id.view_divider_line);
            this.downloading = itemView.findViewById(R.id.pb_downloading);
        }

        ImageView thumbnail;
        TextView title;
        ImageView playIcon;
        View playLayout;
        ImageView statusIcon;
        View containerLine;
        ContainerView itemContainer;
        View divider;
        View downloading;

        /**
         * Rebinds every view of a reused holder; each branch below sets both the shown and hidden
         * state so nothing from the previous item carries over.
         */
        public void bind(final int position) {
            final VoiceCoachItem item = items.get(position);
            thumbnail.setImageResource(item.iconRes);
            title.setText(item.title);
            // play state: 1 = paused, 2 = playing, anything else hides the play button
            if (item.playState == 1) {
                playLayout.setVisibility(View.VISIBLE);
                // A recycled holder may still show the running animation from state 2, so it is
                // stopped before the static play icon replaces it.
                Drawable drawable = playIcon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) drawable).stop();
                }
                playIcon.setImageResource(R.drawable.icon_voice_coach_play);
            } else if (item.playState == 2) {
                playLayout.setVisibility(View.VISIBLE);
                playIcon.setImageResource(R.drawable.music_playing_anim);
                // getDrawable now returns the animation just set from the resource; it is started
                // only when not already running.
                Drawable drawable = playIcon.getDrawable();
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) drawable;
                    if (!anim.isRunning()) {
                        anim.start();
                    }
                }
            } else {
                playLayout.setVisibility(View.GONE);
            }

            // The handler captures this item and its position; what a play tap does is left to the
            // listener.
            playLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    if (listener != null) {
                        listener.onPlayClick(item, position);
                    }
                }
            });

            // status: 10 = selectable, 11 = selected, 12 = not downloaded, 13 = downloading
            statusIcon.setVisibility(View.VISIBLE);
            // Both views are reset before the status branches so that only status 13 shows the
            // progress view.
            downloading.setVisibility(View.GONE);
            if (item.status == 11) {
                this.statusIcon.setImageResource(R.drawable.icon_voice_coach_selected);
            } else if (item.status == 12) {
                this.statusIcon.setImageResource(R.drawable.icon_voice_coach_download);
            } else if (item.status == 13) {
                statusIcon.setVisibility(View.GONE);
                downloading.setVisibility(View.VISIBLE);
            } else {
                statusIcon.setImageResource(R.drawable.icon_voice_coach_unselected);
            }
            statusIcon.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // Only status 12 starts a download and only 10 selects; taps on the icon in
                    // any other status do nothing.
                    if (item.status == 12) {
                        if (listener != null) {
                            listener.onDownloadClick(item, position);
                        }
                    } else if (item.status == 10) {
                        if (listener != null) {
                            listener.onSelectClick(item, position);
                        }
                    }
                }
            });
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    // A tap anywhere on the row only selects an item in status 10, so selected or
                    // not downloaded rows ignore it.
                    if (item.status == 10) {
                        if (listener != null) {
                            listener.onSelectClick(item, position);
                        }
                    }
                }
            });

            if (item.type == 0) {
                ArrayList<GroupDescriptor> contents = item.containerItems;
                // A type 0 row expands only when it is selected (status 11) and has at least one
                // nested entry; a selected row with an empty list stays collapsed.
                if (contents != null && !contents.isEmpty() && item.status == 11) {
                    this.containerLine.setVisibility(View.VISIBLE);
                    itemContainer.setVisibility(View.VISIBLE);
                    // setData comes before buildRows so the rows are built from this item's
                    // entries and the current play callback.
                    itemContainer.setData(item.containerItems, playCallback);
                    itemContainer.buildRows();
                    expandedView = itemContainer;
                } else {
                    // INVISIBLE rather than GONE keeps the line's space in the layout.
                    containerLine.setVisibility(View.INVISIBLE);
                    itemContainer.setVisibility(View.GONE);
                }
            } else {
                itemContainer.setVisibility(View.GONE);
                // Types 1 and 3 show the line only when the list has more than two items; with
                // exactly two it stays hidden.
                if ((item.type == 1 || item.type == 3) && getItemCount() > 2) {
                    this.containerLine.setVisibility(View.VISIBLE);
                } else {
                    this.containerLine.setVisibility(View.INVISIBLE);
                }
            }

            if (item.type == 0) {
                this.divider.setVisibility(View.VISIBLE);
            } else {
                this.divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each callback gets the bound item and the position it had at bind time.
     */
    public interface VoiceCoachListener {
        void onPlayClick(VoiceCoachItem item, int pos);

        void onSelectClick(VoiceCoachItem item, int pos);

        void onDownloadClick(VoiceCoachItem item, int pos);
    }

}
