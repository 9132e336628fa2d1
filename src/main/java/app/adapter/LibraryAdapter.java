/*
 * Drives a RecyclerView of library entries made of section titles, icon rows and one footer placed
 * after the last entry. getItemViewType reads each entry's own type, and onCreateViewHolder maps 6
 * to a title holder, 100 to the footer and everything else to an icon-row holder. onBindViewHolder
 * casts entries to TitleItem or ListItem by holder class and forwards row taps, with the bound
 * position, to the ItemClickListener.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;

import app.data.AbstractItem;
import app.data.ListItem;
import listener.ClickCallback;
import app.model.TitleItem;
import app.promo.LocaleDateFormats;
import app.viewholder.FooterViewHolder;
import app.viewholder.LibraryItemViewHolder;
import app.viewholder.LibraryTitleViewHolder;

/**
 * 列表适配器
 * 支持标题项 (TitleItem)、图标项 (ListItem) 和底部项。
 */
public class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the footer row; it must differ from every type that items return.
     */
    private final int footerType = 100;

    private Context context;

    private ArrayList<AbstractItem> items = new ArrayList<>();

    private ItemClickListener itemClickListener;

    public LibraryAdapter(Context context, ArrayList<AbstractItem> items, ItemClickListener itemClickListener) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    /**
     * The extra row is the footer at index items.size().
     */
    @Override
    public int getItemCount() {
        return items.size() + 1;
    }

    /**
     * Any exception here falls back to type 0, which onCreateViewHolder turns into an icon row.
     */
    @Override
    public int getItemViewType(int i) {
        try {
            if (i == items.size()) {
                return footerType;
            } else if (i > items.size()) {
                return footerType + 1;
            } else {
                return items.get(i).getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int i) {
        if (holder instanceof LibraryTitleViewHolder) {
            AbstractItem item = items.get(i);
            if (item == null) {
                return;
            }
            // An entry whose type is 6 must be a TitleItem, or this cast throws.
            TitleItem api = (TitleItem) item;
            ((LibraryTitleViewHolder) holder).titleText.setText(api.getTitle());
        } else if (holder instanceof LibraryItemViewHolder) {
            AbstractItem item = items.get(i);
            if (item == null) {
                return;
            }
            ListItem body = (ListItem) item;
            LibraryItemViewHolder content = (LibraryItemViewHolder) holder;
            content.titleText.setText(body.getTitle());
            content.subtitleText.setText(body.getSubtitle());
            // getNumber is used as a drawable resource id for the icon.
            content.iconView.setImageResource(body.getNumber());
            // The dot shows until the entry's "SHOW_LIBRARY_DOT<id>" flag is cleared by a tap.
            content.dotView.setVisibility(body.isChecked() ? View.VISIBLE : View.GONE);

            // The position captured at bind time is the one reported when the row is tapped.
            content.itemView.setOnClickListener(new ClickCallback() {
                @Override
                public void onViewClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(i);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view;

        // Type 6 is a section title; a right-to-left locale uses the mirrored title and row
        // layouts.
        if (type == 6) {
            if (LocaleDateFormats.isRtl(context)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_title_rtl, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_title, parent, false);
            }
            return new LibraryTitleViewHolder(view);
        } else if (type == footerType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            if (LocaleDateFormats.isRtl(context)) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item_rtl, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.library_item, parent, false);
            }
            return new LibraryItemViewHolder(view);
        }
    }

    /**
     * Receives the adapter position of a tapped icon row; title and footer rows never call it.
     */
    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
