package app.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Entry row of the library list: icon, title, subtitle and the "new" dot.
 */
public class LibraryItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView titleText;
    public TextView subtitleText;
    public View dotView;

    /**
     * Looks up the four views once per row, so binding never searches the layout again; each id
     * missing from the layout leaves its field null.
     */
    public LibraryItemViewHolder(View view) {
        super(view);
        iconView = view.findViewById(R.id.iv_icon);
        titleText = view.findViewById(R.id.tv_title);
        subtitleText = view.findViewById(R.id.tv_subtitle);
        dotView = view.findViewById(R.id.iv_dot);
    }
}
