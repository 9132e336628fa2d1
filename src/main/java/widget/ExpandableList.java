package widget;

import android.view.View;

/**
 * One-open-row expansion for lists: a row holder shows its expand view only while its position is
 * the expanded one, and its indicator icon turns upside down then.
 */
public final class ExpandableList {

    /**
     * A holder whose part returned by getExpandView is shown or hidden.
     */
    public interface IReverseView {
        View getExpandView();
    }

    public static class ExpandState<H> {
        /**
         * -1 matches no row, so every row starts collapsed.
         */
        private int expandedPosition = -1;

        public int getExpandedPosition() {
            return expandedPosition;
        }

        public void setExpandedPosition(int position) {
            this.expandedPosition = position;
        }

        public void bind(H holder, int position, View icon) {
            // Only one position can equal expandedPosition, so at most one row is open; the old
            // row closes on its next bind.
            boolean expanded = position == expandedPosition;
            if (holder instanceof IReverseView) {
                View expandView = ((IReverseView) holder).getExpandView();
                if (expandView != null) {
                    expandView.setVisibility(expanded ? View.VISIBLE : View.GONE);
                }
            }
            if (icon != null) {
                // Both states are set on every bind, so the rotation never stays from an earlier
                // bind.
                icon.setRotation(expanded ? 180f : 0f);
            }
        }
    }

    private ExpandableList() {
    }
}
