/*
 * Builds one FAQ answer row: it inflates the finish-details layout, fills its text view from a
 * formatted string resource with the library name substituted, and sizes the row to full width and
 * content height.
 */
package fat.burnning.plank.fitness.loseweight.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import itemview.ItemViewBase;

import id.FaqItem;

import fat.burnning.plank.fitness.loseweight.R;

public class FAQFinishDetailsView extends ItemViewBase {
    public FAQFinishDetailsView(Activity context) {
        super(context);
    }

    @Override
    public View getView(ViewGroup container, FaqItem item) {
        // Returns null instead of a view when the container, its context or the item is missing.
        if(container == null || container.getContext() == null || item == null) {
            return null;
        }
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_faq_finish_details, container, false);
        TextView tv = view.findViewById(R.id.content_tv);
        String p = container.getContext().getString(R.string.library);
        // Only the text after the first "#" plus newline is shown; the formatted string must
        // contain that marker, or index 1 throws.
        tv.setText(container.getContext().getString(R.string.faq_what_to_do_after_finish_x, p).split("#\\n")[1]);
        // -1 and -2 are the MATCH_PARENT width and WRAP_CONTENT height constants.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        view.setLayoutParams(lp);
        return view;
    }
}
