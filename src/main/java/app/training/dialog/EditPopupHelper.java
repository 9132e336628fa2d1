/*
 * Shows an anchored PopupWindow with rename, copy and delete entries and forwards the chosen entry
 * to an EditPopupListener. showEditPopup inflates the layout and places the popup at the button's
 * window position. It dims the activity window to 0.7 alpha while the popup is open, and the
 * dismiss listener restores full alpha. Each entry dismisses the popup first, which also restores
 * the alpha, and then calls its listener method.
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

import fat.burnning.plank.fitness.loseweight.R;

/**
 * Small anchored popup offering rename, copy and delete.
 */
public class EditPopupHelper {
	public interface EditPopupListener{
		void onRename();
		void onCopy();
		void onDelete();
	}

	public static void showEditPopup(final Activity activity, final View editBtn, final EditPopupListener listener){
		LayoutInflater inflater = LayoutInflater.from(activity);
		final View contentView = inflater.inflate(R.layout.popup_edit, null, false);
		TextView mRenameTv = contentView.findViewById(R.id.rename_tv);
		TextView mCopyTv = contentView.findViewById(R.id.copy_tv);
		TextView mDeleteTv = contentView.findViewById(R.id.delete_tv);
		// Copy is offered as in style B's PersistentEditPopup (style A copies from the card menu).
		mCopyTv.setVisibility(View.VISIBLE);

		// Width and height come from dimension resources. The trailing true makes the popup
		// focusable, and with the transparent background and outside-touchable flag set below, a
		// tap outside or a back press closes it.
		final PopupWindow popupWindow = new PopupWindow(contentView,(int) activity.getResources().getDimension(R.dimen.training_edit_popup_width_big), (int) activity.getResources().getDimension(R.dimen.dp_118), true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setTouchable(true);
		int[] location = new int[2];
		editBtn.getLocationInWindow(location);
		setAlpha(activity ,0.7f);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(activity,1);
			}
		});

		// The popup's top-left corner goes at the button's own top-left in window coordinates, so
		// it covers the button rather than dropping below it.
		popupWindow.showAtLocation(editBtn,Gravity.TOP|Gravity.LEFT,location[0],location[1]);
		mRenameTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow!=null) popupWindow.dismiss();
				if (listener!=null)listener.onRename();
			}
		});

		mCopyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow!=null) popupWindow.dismiss();
				if (listener!=null)listener.onCopy();
			}
		});

		mDeleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow!=null) popupWindow.dismiss();
				if (listener!=null)listener.onDelete();
			}
		});
	}



	//  设置窗口的透明度
	public static void setAlpha(Activity activity,float alpha){
		// Reads the activity's window attributes, edits them and writes them back, so the alpha
		// applies to the whole window behind the popup.
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		activity.getWindow().setAttributes(params);
	}
}
