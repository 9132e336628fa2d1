/*
 * Renders a settings ListView from AdConfigItem entries and picks one of three looks per row by
 * type. Type 5 is a section title, type 6 is a cloud-sync row with a large icon and a sync time,
 * and any other type is a plain item with an optional switch. A row is inflated from a
 * left-to-right or right-to-left layout according to LocaleDateFormats.isRtl, and its views are
 * cached in a holder kept as the view tag. After the type branch, every row also applies the
 * item's detail text and icon, and isEnabled makes section titles unclickable.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;

import app.promo.LocaleDateFormats;
import model.AdConfigItem;

public class SettingListAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList<AdConfigItem> items;
	/**
	 * Picks the sync status icon. 0 gives the update icon, 1 gives the autorenew icon, and any
	 * other value leaves the icon as it was.
	 */
	private int cloudIconMode = 0;
	public SettingListAdapter (Context context, ArrayList<AdConfigItem> items) {
		this.context = context;
		this.items = items;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	class SettingListHolder {
		private TextView subTitle;
		private RelativeLayout itemLayout;
		private TextView item;
		private RelativeLayout buttonLayout;
		private SwitchCompat radio;
		private TextView detail;
		private ImageView icon;

        private LinearLayout largeIconLayout;
        private ImageView largeIcon;
        private TextView largeItem;
        private TextView syncTime;
        private ImageView statusIcon;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		View convertView = view;
		SettingListHolder holder;
		// The direction check runs only when a row is inflated, so a reused view keeps the layout
		// it was built with.
		if (convertView == null) {
			if (!LocaleDateFormats.isRtl(context)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.setting_list_item_subtitle, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.ldrtl_setting_list_item_subtitle, null);
			}
			holder = new SettingListHolder();
			holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.item = (TextView) convertView.findViewById(R.id.item);
			holder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.item_button_layout);
			holder.radio = (SwitchCompat) convertView.findViewById(R.id.item_radio);
			holder.detail = (TextView) convertView.findViewById(R.id.item_detail);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.largeIconLayout = (LinearLayout) convertView.findViewById(R.id.ly_large_icon);
            holder.largeIcon = (ImageView) convertView.findViewById(R.id.iv_large_icon);
            holder.largeItem = (TextView) convertView.findViewById(R.id.tv_large_item);
            holder.syncTime = (TextView) convertView.findViewById(R.id.tv_sync_time);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(holder);
		} else {
			holder = (SettingListHolder) convertView.getTag();
		}
		AdConfigItem item = items.get(pos);
		// type 5: section title, type 6: cloud sync entry with large icon
		if (item.getType() == 5) {
			// Only the subtitle shows. Both the plain item layout and the large-icon layout are
			// hidden.
			holder.subTitle.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.GONE);
            holder.largeIconLayout.setVisibility(View.GONE);
			holder.subTitle.setText(item.getTitle());
		} else if(item.getType() == 6){
            holder.subTitle.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.GONE);
            holder.largeIconLayout.setVisibility(View.VISIBLE);
            // Non-empty sync info shows the green cloud, the status icon and time text in the
            // primary color. Otherwise the row gets the gray cloud, no status icon and gray time
            // text. The gray branch does not touch largeIcon's visibility.
            if(!TextUtils.isEmpty(item.getSyncInfo())){
                holder.largeIcon.setVisibility(View.VISIBLE);
                holder.largeIcon.setImageResource(R.drawable.ic_sync_cloud_small_green);
                holder.statusIcon.setVisibility(View.VISIBLE);
                holder.syncTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }else{
                holder.largeIcon.setImageResource(R.drawable.ic_sync_cloud_small_gray);
                holder.statusIcon.setVisibility(View.GONE);
                holder.syncTime.setTextColor(context.getResources().getColor(R.color.gray9a));
            }
            if(!TextUtils.isEmpty(item.getTitle())) {
                holder.largeItem.setText(item.getTitle());
            }else {
                holder.largeItem.setText(context.getString(R.string.setting_keep_in_cloud));
            }
            // The detail text takes priority for the time line. Without it, the save-to-drive hint
            // is set only when there is no sync info. Otherwise the time text is left as a
            // previous bind set it.
            if(!TextUtils.isEmpty(item.getDetail())){
                holder.syncTime.setText(item.getDetail());
            }else {
                if(TextUtils.isEmpty(item.getSyncInfo())) {
                    holder.syncTime.setText(context.getString(R.string.setting_save_data_drive));
                }
            }
            if(this.cloudIconMode == 0){
                holder.statusIcon.setImageResource(R.drawable.ic_update_white_24dp);
            }else if(this.cloudIconMode == 1){
                holder.statusIcon.setImageResource(R.drawable.ic_autorenew_white_24dp);
            }
        }else {
			holder.subTitle.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.VISIBLE);
            holder.largeIconLayout.setVisibility(View.GONE);
			holder.item.setText(item.getTitle());
            // Type 0 hides the button area, and type 2 shows the switch with the item's checked
            // state. Other types leave the button area as the recycled view had it.
            switch (item.getType()) {
                case 0:
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    holder.radio.setVisibility(View.VISIBLE);
                    // The switch is removed and added back around setChecked, so it ends up as the
                    // last child of the button layout.
                    holder.buttonLayout.removeView(holder.radio);
                    holder.radio.setChecked(item.isChecked());
                    holder.buttonLayout.addView(holder.radio);
                    holder.detail.setVisibility(View.GONE);
                    break;
            }
		}
		// Runs for every type, including titles, and shows a non-empty detail even after type 2
		// hid it. A null detail would throw here, so items must carry at least an empty string.
		if (!item.getDetail().equals("")) {
			holder.detail.setVisibility(View.VISIBLE);
			holder.detail.setText(item.getDetail());
		} else {
			holder.detail.setVisibility(View.GONE);
		}
		// An icon id of 0 means no icon and hides the view.
		if (item.getIcon() != 0) {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(item.getIcon());
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		// Section titles (type 5) cannot be clicked or selected. Every other row can.
		if (items.get(position).getType() == 5) {
			return false;
		}
		return true;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
