/*
 * Supplies three fixed tabs, each with a title and an icon, and marks one of them selected.
 * titleRes and iconRes are parallel arrays read by position, and getCount uses titleRes alone, so
 * both arrays must keep the same length. setSelectedIndex triggers a redraw so that getView
 * updates the selected flags.
 */
package com.brarovex.btremoteclient;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class TabAdapter extends BaseAdapter {
	private Context context;
	private int selectedIndex = 0;
	private int[] titleRes = {
			R.string.dpadcontrol_title,
			R.string.pointcontrol_title,
			R.string.textcontrol_title,
	};
	private int[] iconRes = {
			R.drawable.ic_dpad,
			R.drawable.ic_pointer,
			R.drawable.ic_text,
	};
	
	public TabAdapter(Context c) {
        context = c;
        TypedArray a = context.obtainStyledAttributes(GalleryStyleable.galleryItemBackgroundAttrs);
        a.recycle();
    }
	
	public final int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * The index is not range-checked; a value outside 0 to 2 leaves every tab unselected.
	 */
	public final void setSelectedIndex(int pos) {
		this.selectedIndex = pos;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return titleRes.length;
	}

	@Override
	public final Object getItem(int position) {
		// There are no item objects; callers use the position, which getItemId also returns.
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		TabViewHolder holder = null;
		if(view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);
			holder = new TabViewHolder();
			holder.title = (TextView) view.findViewById(R.id.tab_title);
			holder.icon = (ImageView) view.findViewById(R.id.tab_icon);
			view.setTag(holder);
		} else {
			holder = (TabViewHolder) view.getTag();
		}
		holder.title.setText(titleRes[position]);
		holder.icon.setImageResource(iconRes[position]);
		
		// Both views get the selected state so their state-dependent looks switch together. The
		// else branch resets recycled views that were previously selected.
		if(position == selectedIndex) {
			holder.title.setSelected(true);
			holder.icon.setSelected(true);
		} else {
			holder.title.setSelected(false);
			holder.icon.setSelected(false);
		}
	
		return view;
	}
}
