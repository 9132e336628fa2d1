/*
 * Renders a settings ListView from AdConfigItem entries. Each row is either a section title (type
 * 5) or a plain item with an optional switch. The layout is left-to-right or right-to-left, picked
 * by LocaleDateFormats.isRtl when the row is inflated, and the row's views are cached in a holder
 * kept as the view tag. After the type branch, every row applies the item's detail text and icon,
 * and isEnabled keeps section titles from being clicked.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import fat.burnning.plank.fitness.loseweight.R;

import java.util.ArrayList;

import app.promo.LocaleDateFormats;
import model.AdConfigItem;

public class SettingSimpleAdapter extends BaseAdapter {
	
	private Context context;

	private ArrayList<AdConfigItem> items;
	public SettingSimpleAdapter (Context context, ArrayList<AdConfigItem> items) {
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

	class SettingSimpleHolder {
		private TextView subTitle;
		private RelativeLayout itemLayout;
		private TextView item;
		private RelativeLayout buttonLayout;
		private SwitchCompat radio;
		private TextView detail;
		private ImageView icon;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		View convertView = view;
        SettingSimpleHolder holder;
		// The direction check runs only on inflation, so a recycled view keeps the layout
		// direction it was created with.
		if (convertView == null) {
			if (!LocaleDateFormats.isRtl(context)) {
				convertView = LayoutInflater.from(context).inflate(R.layout.setting_list_item_subtitle, null);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.ldrtl_setting_list_item_subtitle, null);
			}
            holder = new SettingSimpleHolder();
			holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
			holder.item = (TextView) convertView.findViewById(R.id.item);
			holder.buttonLayout = (RelativeLayout) convertView.findViewById(R.id.item_button_layout);
			holder.radio = (SwitchCompat) convertView.findViewById(R.id.item_radio);
			holder.detail = (TextView) convertView.findViewById(R.id.item_detail);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);
		} else {
            holder = (SettingSimpleHolder) convertView.getTag();
		}
		AdConfigItem item = items.get(pos);
		// type 5: section title
		if (item.getType() == 5) {
			holder.subTitle.setVisibility(View.VISIBLE);
			holder.itemLayout.setVisibility(View.GONE);
			// toUpperCase() follows the default locale, so "General" becomes "GENERAL". A null
			// title would throw here.
			holder.subTitle.setText(item.getTitle().toUpperCase());
		} else {
			holder.subTitle.setVisibility(View.GONE);
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.item.setText(item.getTitle());
            // Type 0 hides the button area, and type 2 shows the switch with the item's checked
            // state. Any other type leaves the button area as a recycled view had it.
            switch (item.getType()) {
                case 0:
                    holder.buttonLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.buttonLayout.setVisibility(View.VISIBLE);
                    holder.radio.setVisibility(View.VISIBLE);
                    // Removing the switch and adding it back leaves it as the last child of the
                    // button layout, with its checked state already set.
                    holder.buttonLayout.removeView(holder.radio);
                    holder.radio.setChecked(item.isChecked());
                    holder.buttonLayout.addView(holder.radio);
                    holder.detail.setVisibility(View.GONE);
                    break;
            }
		}
		// Applies to titles and items alike, and shows a non-empty detail even after type 2 hid
		// it. getDetail must not be null here, since equals is called on it.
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
		// Section titles (type 5) are neither clickable nor selectable. Every other row is
		// enabled.
		if (items.get(position).getType() == 5) {
			return false;
		}
		return true;
	}
	
}
