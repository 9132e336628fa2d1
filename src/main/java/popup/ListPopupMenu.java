/*
 * Builds a dropdown menu of string items inside a PopupWindow and places it on screen next to an
 * anchor view. Row clicks go to an ItemClickListener and check changes go to a CheckListener. Each
 * callback gets the row position, a request code taken from the optional values array, and the
 * anchor number saved by the last show. The window and its adapter are built on the first show and
 * reused afterwards. The adapter reads the outer fields (items, checkBoxIndex, checkedIndex,
 * textColor) to decide which layout each row uses and whether it is checked.
 */
package popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import res.Colors;
import res.Dimens;
import res.Drawables;
import res.Ids;
import res.Layouts;

import util.ScreenUtils;

/**
 * Listens both to list row clicks and to check changes of the compound buttons that the adapter
 * binds in each row.
 */
public class ListPopupMenu implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    public static final int STYLE_TEXT_LEFT = 0;
    public static final int STYLE_TEXT_CENTER = 1;

    public static final int TRIGGERED_BUTTON = 0;

    private Context context;
    private String[] items;
    private int[] values;
    private View headerView;
    private int popupWidth;
    private int popupHeight;
    private PopupWindow popupWindow;
    private MenuAdapter adapter;
    /**
     * Holds the number passed to the last showAt call, so that item clicks can report it back.
     * Stays -1 until the first show.
     */
    private int anchorY = -1;
    private ItemClickListener itemClickListener;
    private int style, mode, textColor = 0;
    private int checkedIndex = -1;
    private int itemLayoutRes = -1;
    private int checkBoxIndex = -1;
    private PopupWindow.OnDismissListener dismissListener;
    private CheckListener checkListener;

    public interface ItemClickListener {
        void onItemSelected(int position, int request, int anchor);
    }

    public interface CheckListener {
        boolean onItemChecked(int index, int request);
    }

    public ListPopupMenu(Context context, String[] items, int style) {
        this(context, items, null, style, TRIGGERED_BUTTON);
    }

    /**
     * items must be non-empty. When values is non-null it is read by row position, so values[i]
     * becomes the request code for item i. mode 0 drops the menu below the anchor and mode 1 moves
     * it above.
     */
    public ListPopupMenu(Context context, String[] items, int[] values,
                         int style, int mode) {
        this.context = context;
        if (null == items || items.length <= 0) {
            throw new IllegalArgumentException("MenuArray must more than 0");
        }
        this.items = items;
        this.values = values;
        this.style = style;
        this.mode = mode;
    }

    /**
     * Also estimates popupHeight, which showAt then uses to decide the popup's placement.
     */
    private PopupWindow createPopup(int popupWidth) {
        this.popupWidth = popupWidth;
        ListView listView = new ListView(context);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(lp);
        listView.setVerticalScrollBarEnabled(false);
        listView.setFastScrollEnabled(false);
        listView.setCacheColorHint(0);
        listView.setHeaderDividersEnabled(false);
        if (headerView != null) {
            // Passing false as the last argument makes the header row unselectable, so clicks on
            // it are not delivered as items.
            listView.addHeaderView(headerView, null, false);
        }
        PopupWindow popup = new PopupWindow(listView, this.popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        popup.setFocusable(true);
        // With clipping off, the window may run past the screen edges, so showAt shifts the
        // offsets itself to keep it inside the visible frame.
        popup.setClippingEnabled(false);

        if (this.dismissListener != null) {
            popup.setOnDismissListener(this.dismissListener);
        }

        if (style == STYLE_TEXT_LEFT) {
            popup.setBackgroundDrawable(context.getResources().getDrawable(
                    Drawables.menu_background_left));
            listView.setDivider(context.getResources().getDrawable(
                    Colors.menu_divider_left));
        } else {
            popup.setBackgroundDrawable(context.getResources().getDrawable(
                    Drawables.menu_background_center));
            listView.setDivider(context.getResources().getDrawable(
                    Colors.menu_divider_center));
        }
        // The adapter is built only once, so a later createPopup would reuse the same rows.
        if (null == adapter)
            adapter = new MenuAdapter(context, style);
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.measure(
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Estimates the height from a fixed 45dp row plus the divider for each item, not from the
        // measured list. For example, if dpToPx returns 135 and there are 3 items, the height is
        // (135 + 1) * 3 = 408.
        popupHeight = (ScreenUtils.dpToPx(context, 45.f) + listView.getDividerHeight()) * adapter.getCount();
        if (null != headerView) {
            popupHeight += headerView.getMeasuredHeight();
        }
        return popup;
    }

    /**
     * Does nothing if the popup was never created or is already hidden.
     */
    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void show(View parent, int anchor) {
        show(parent, anchor, 0, 0);
    }

    public void show(View parent, int anchor, int x, int y) {
        // Uses the menu_width dimension as the popup width.
        showAt(parent, anchor, x, y, context.getResources().getDimensionPixelSize(Dimens.menu_width));
    }

    public void showAt(final View anchor, final int anchorHeight,
                       int xOff, int yOff, int dropDownWidth) {
        // The width is used only when the window is first created, so dropDownWidth is ignored on
        // later calls.
        if (null == popupWindow) {
            popupWindow = createPopup(dropDownWidth);
        }

        if (null != anchor) {
            final int anchorWidth = anchor.getWidth();
            final int anchorHeight2 = anchor.getHeight();
            Rect anchorPos = new Rect();
            Rect displayRect = new Rect();
            anchor.getGlobalVisibleRect(anchorPos);
            anchor.getWindowVisibleDisplayFrame(displayRect);
            final int navigBarHeight = ScreenUtils.getNavigationBarHeight(context.getResources());
            // anchorHeight1 starts as the bottom edge of the anchor's visible part, in screen
            // coordinates. The vertical fitting below works from this edge.
            int anchorHeight1 = anchorPos.bottom;
            int width = anchorPos.left;
            int top = anchorPos.top;
            int visibleHeight = anchorHeight1 - top;
            // If the anchor sits nearer the top than twice the popup height, the menu is forced
            // below it. For example, with popupHeight 408 and top 600 < 816, mode becomes 0. The
            // field keeps this value for later shows.
            if (top < popupHeight * 2) {
                mode = 0;
            }
            // If the anchor is partly clipped, the hidden part is added to the bottom edge. For
            // example, with height 100 and 60 visible, the bottom moves down by 40.
            if (mode == 0 && visibleHeight < anchorHeight2) {
                anchorHeight1 = anchorHeight1 + (anchorHeight2 - visibleHeight);
            }
            // Move the popup left until it fits inside the visible frame
            while (width + xOff + popupWidth > displayRect.right) {
                // Each pass shifts left by a quarter of the anchor width. A very narrow anchor
                // still shifts by at least one pixel, so this loop always ends.
                xOff -= Math.max(1, anchorWidth / 4);
            }
            // The content height is unknown until layout, so the window is first shown as a
            // dropdown and then moved above the anchor on the first layout pass. The yOffset is
            // minus the anchor height plus 1.25 times the content height, so anchor 100 and
            // content 400 give -600.
            if (mode == 1) {
                final View content = popupWindow.getContentView();
                if (null != content) {
                    final int dropDownX = xOff;
                    content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int yOffset = -(anchorHeight2 + (int) (content.getHeight() * 1.25f));
                            popupWindow.update(anchor, dropDownX, yOffset, popupWindow.getWidth(), popupWindow.getHeight());
                            // The listener removes itself, so the window moves only once per show.
                            content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
                }
            } else {
                // Move the popup up until it ends above the navigation bar
                while ((anchorHeight1 + yOff + popupHeight) > (displayRect.bottom - navigBarHeight)) {
                    // Each pass shifts up by a quarter of the anchor height. A very short anchor
                    // still shifts by at least one pixel, so this loop always ends.
                    yOff -= Math.max(1, anchorHeight2 / 4);
                }
            }
            // When anchor is null nothing is shown, but anchorY is still updated.
            popupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        anchorY = anchorHeight;
    }

    /**
     * Reached from the checkbox row or from checkable item text. If a CheckListener returns true,
     * the menu stays open. Without a listener the menu always closes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean dismissed = false;
        if (null != checkListener) {
            // The adapter tags the checkbox with its CheckedTextView, and this keeps the text's
            // check mark in step with the box.
            if (buttonView.getTag() instanceof CheckedTextView) {
                ((CheckedTextView) buttonView.getTag()).setChecked(isChecked);
            }
            // The row position is read from the Ids.menu_position tag that getView set while
            // binding the row.
            int index = (int) buttonView.getTag(Ids.menu_position);
            dismissed = checkListener.onItemChecked(index, null != values ? values[index] :  index);
        }
        if (!dismissed)
            dismiss();
    }

    /**
     * position counts header rows. It is compared with checkBoxIndex before the header count is
     * taken off, and the header count is removed only for listener calls.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        boolean dismiss = true;

        // Toggling the row's checkbox fires onCheckedChanged, and that method decides whether to
        // dismiss, so this branch keeps the menu open.
        if (position == checkBoxIndex && view.getTag() instanceof CheckBox) {
            dismiss = false;
            ((CheckBox)view.getTag()).toggle();
        } else if (null != itemClickListener) {
            if (parent instanceof ListView) {
                position -= ((ListView) parent).getHeaderViewsCount();
            }
            itemClickListener.onItemSelected(position, null != values ? values[position] : position, anchorY);
        }

        // Other rows close the menu even when no item listener is set.
        if (dismiss) dismiss();
    }

    private class MenuAdapter extends BaseAdapter {
        private Context context;
        private int style;

        private MenuAdapter(Context context, int style) {
            this.context = context;
            this.style = style;
        }

        @Override
        public int getCount() {
            return null != items ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null != items ? items[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Gives the checkbox row its own view type, so its recycled view is never reused for a
            // plain text row.
            return checkBoxIndex != position ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return checkBoxIndex != -1 ? 2 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (null == convertView) {
                // The item layout is chosen from the style once and cached in the outer
                // itemLayoutRes for all later rows.
                if (itemLayoutRes == -1) {
                    switch (style) {
                        case STYLE_TEXT_LEFT:
                            itemLayoutRes = Layouts.menu_item_left;
                            break;
                        case STYLE_TEXT_CENTER:
                            itemLayoutRes = Layouts.menu_item_center;
                            break;
                    }
                }
                // A new view is inflated only when no recycled view is given. The checkbox row
                // uses the checkbox layout.
                convertView = LayoutInflater.from(context).inflate(checkBoxIndex == position ? Layouts.menu_item_checkbox : itemLayoutRes, parent, false);
            }

            String item = items[position];

            if (null != convertView && null != item) {
                TextView textView = (TextView) convertView.findViewById(Ids.menu_text);
                if (textColor != 0)
                    textView.setTextColor(textColor);
                textView.setText(item);

                if (checkBoxIndex == position) {
                    CheckBox checkBox = (CheckBox) convertView.findViewById(Ids.menu_checkbox);
                    // Tags the row with its checkbox, so onItemClick can toggle the box when the
                    // row is tapped.
                    convertView.setTag(checkBox);
                    // The listener is cleared before setChecked so that rebinding does not call
                    // onCheckedChanged and close the menu. It is attached again afterwards.
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(checkedIndex == position);
                    ((CheckedTextView)textView).setChecked(checkedIndex == position);
                    checkBox.setTag(Ids.menu_position, position);
                    checkBox.setOnCheckedChangeListener(ListPopupMenu.this);
                    // The single-argument tag holds the text view, and the menu_position key holds
                    // the row index. They are separate slots, so one does not overwrite the other.
                    checkBox.setTag(textView);
                } else {
                    // For checkable text rows, a row shows as checked only when it matches
                    // checkedIndex. The listener is cleared first for the same reason as for the
                    // checkbox.
                    if (checkedIndex != -1 && textView instanceof Checkable) {
                        if (textView instanceof CompoundButton)
                            ((CompoundButton) textView).setOnCheckedChangeListener(null);
                        ((Checkable) textView).setChecked(position == checkedIndex);
                    }

                    textView.setTag(Ids.menu_position, position);

                    if (textView instanceof CompoundButton)
                        ((CompoundButton) textView).setOnCheckedChangeListener(ListPopupMenu.this);
                }
            }
            return convertView;
        }
    }
}
