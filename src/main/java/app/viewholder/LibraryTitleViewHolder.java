/*
 * Looks up the row's title TextView once in the constructor, so binding code can set the text
 * without searching the view again.
 */
package app.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Section title row of the library list.
 */
public class LibraryTitleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleText;

    public LibraryTitleViewHolder(View view) {
        super(view);
        titleText = view.findViewById(R.id.tv_title);
    }
}
