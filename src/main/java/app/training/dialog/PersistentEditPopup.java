/*
 * Shows a rename, copy and delete popup below an anchor view and keeps the current PopupWindow in
 * a static field so that dismissPopup can close it from elsewhere. showPersistentPopup replaces
 * that field on every call. It dims the activity window to 0.7 alpha, restores the alpha on
 * dismiss, and right-aligns the popup to the anchor's centre. Each entry closes the popup before
 * calling its PersistentEditPopupListener method.
 */
package app.training.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;

import fat.burnning.plank.fitness.loseweight.R;

public class PersistentEditPopup {
	/**
	 * Holds only the popup from the latest showPersistentPopup call, so an earlier popup that is
	 * still open cannot be reached through dismissPopup.
	 */
	private static PopupWindow popup;
	public static void dismissPopup() {
		try {
			if (popup != null) {
				popup.dismiss();
			}
		}catch (Exception e){
			// Errors from dismiss are printed and swallowed, so callers need no try block.
			e.printStackTrace();
		}
	}

	public static void showPersistentPopup(final Activity activity, final View anchor, final PersistentEditPopupListener listener) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View contentView = inflater.inflate(R.layout.popup_edit_b, null, false);
		TextView mRenameTv = (TextView) contentView.findViewById(R.id.rename_tv);
		TextView mCopyTv = (TextView) contentView.findViewById(R.id.copy_tv);
		TextView mDeleteTv = (TextView) contentView.findViewById(R.id.delete_tv);

		popup = new PopupWindow(contentView, (int) activity.getResources().getDimension(R.dimen.cm_dp_154), (int) activity.getResources().getDimension(R.dimen.cm_dp_150), true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		setAlpha(activity ,0.7f);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(activity,1);
			}
		});

		// place the popup so its right edge lines up with the anchor's horizontal centre
		int x = anchor.getWidth()/2 - popup.getWidth();
		// Example: with a 100 px anchor and a popup 400 px wide, x = 50 − 400 = −350, which puts
		// the popup's right edge at the anchor's centre. y adds a small gap below the anchor.
		int y = activity.getResources().getDimensionPixelOffset(R.dimen.cm_dp_2);

		// Drops the popup below the anchor, offset by x and y, with START gravity so that x is
		// measured from the anchor's start edge.
		PopupWindowCompat.showAsDropDown(popup,anchor, x, y,Gravity.START);
		mRenameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popup!=null) {
					popup.dismiss();
				}
				if (listener!=null){
					listener.onRename();
				}
			}
		});

		mCopyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popup!=null) {
					popup.dismiss();
				}
				if (listener!=null){
					listener.onCopy();
				}
			}
		});

		mDeleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popup!=null) {
					popup.dismiss();
				}
				if (listener!=null){
					listener.onDelete();
				}
			}
		});
	}

	public interface PersistentEditPopupListener{
		void onRename();
		void onCopy();
		void onDelete();
	}

	//  设置窗口的透明度
	public static void setAlpha(Activity activity, float alpha){
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}
}
