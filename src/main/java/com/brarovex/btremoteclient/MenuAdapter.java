/*
 * Supplies rows for a four-entry menu list, pairing a title string resource with an icon drawable
 * by position. getView inflates a row or reuses one, caching its child views in a
 * MenuItemViewHolder kept in the view's tag. It then sets text, visibility and colour from the
 * "RCInfo" shared preferences and from BluetoothConnection.getState. Rows 0 and 2 are greyed out
 * and disabled unless that state is 3, and row 1 shows the saved server address and name only in
 * that state.
 */
package com.brarovex.btremoteclient;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {

  /**
   * Icons are indexed by row position, so this array must stay in step with menuTitles because
   * getView reads both with the same index.
   */
  private int[] menuIcons = { R.drawable.item_remote,
      R.drawable.item_bt_device, R.drawable.item_pointer_speed,
      R.drawable.item_about };

  /**
   * Holds every holder created in getView, in the order they were created; getItem reads from this
   * list.
   */
  private ArrayList items;

  private Context context;
  private SharedPreferences prefs;

  public MenuAdapter(Context context) {
    this.context = context;
    this.items = new ArrayList();
    // getView reads the pointer speed and the saved server details from this private preferences
    // file.
    prefs = this.context.getSharedPreferences("RCInfo", Context.MODE_PRIVATE);
  }

  @Override
  public final int getCount() {
    // The row count comes from the titles array, so each title needs a matching entry in menuIcons
    // or getView will index past it.
    return menuTitles.length;
  }

  @Override
  public final Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public final long getItemId(int position) {
    return 0;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    MenuItemViewHolder holder;

    // A null convertView means there is no recycled row, so a new row is inflated and its child
    // views are looked up once and cached in a holder.
    if (convertView == null) {

      holder = new MenuItemViewHolder(this);

      convertView = LayoutInflater.from(context).inflate(
          R.layout.menulistitem, null);
      holder.nameView = (TextView) convertView
          .findViewById(R.id.menu_item_name);
      holder.serverNameView = (TextView) convertView
          .findViewById(R.id.menu_item_servername);
      holder.macView = (TextView) convertView
          .findViewById(R.id.menu_item_ip);
      holder.iconView = (ImageView) convertView
          .findViewById(R.id.menu_item_icon);

      items.add(holder);

      convertView.setTag(holder);
    } else {
      // A recycled row may have shown another position before, which is why every branch below
      // sets visibility and colour explicitly instead of relying on what the row had.
      holder = (MenuItemViewHolder) convertView.getTag();
    }

    holder.nameView.setText(menuTitles[position]);
    holder.iconView.setImageResource(menuIcons[position]);

    // Row 2 replaces the plain title with one built around the stored SeekBar value, which
    // defaults to 2 when none is saved, and it hides both detail lines.
    if (position == 2) {
      // Pointer Speed
      
      String title = context.getResources().getString(
          R.string.setting_point_speed,
          String.valueOf(prefs.getInt("SeekBar", 2)));
      holder.nameView.setText(title);

      holder.serverNameView.setVisibility(View.GONE);
      holder.macView.setVisibility(View.GONE);
      
    } else if (position == 1) {
      // Bluetooth Device

      if (BluetoothConnection.getState(context) == 3) {
        // Row 1 shows the saved server address only in state 3, formatted through
        // setting_server_ip.
        String title = context.getResources().getString(
            R.string.setting_server_ip,
            prefs.getString("ServerMac", ""));
        holder.macView.setText(title);
        holder.macView.setVisibility(View.VISIBLE);

        String serverName = prefs.getString("ServerName", "");

        // The name line is shown only when a non-empty name is saved; otherwise it is hidden.
        if (serverName != null && serverName.length() != 0) {
          title = context.getResources().getString(
              R.string.setting_server_name, serverName);

          // Titles longer than 20 characters are cut to their first 17 plus three dots, so a
          // 25-character title ends up 20 characters long.
          if (title.length() > 20) {
            title = title.substring(0, 17) + "...";
          }

          holder.serverNameView.setVisibility(View.VISIBLE);
          holder.serverNameView.setText(title);
        } else {
          holder.serverNameView.setVisibility(View.GONE);
        }
      } else {
        holder.serverNameView.setVisibility(View.GONE);
        holder.macView.setVisibility(View.GONE);
      }
    } else {
      // Rows 0 and 3 never show the detail lines.
      holder.serverNameView.setVisibility(View.GONE);
      holder.macView.setVisibility(View.GONE);
    }

    // Item Disable
    if ((position == 0) || (position == 2)) { // Remote & Pointer
      // Rows 0 and 2 are white and enabled only in state 3; in any other state they are disabled
      // and drawn grey.
      if (BluetoothConnection.getState(context) == 3) {

        holder.nameView.setTextColor(Color.WHITE);

        holder.nameView.setEnabled(true);
        holder.iconView.setEnabled(true);
      } else {
        holder.nameView.setEnabled(false);
        holder.nameView.setTextColor(Color.parseColor("#797979"));

        holder.iconView.setEnabled(false);
      }
    } else {
      // Enable
      holder.nameView.setTextColor(Color.WHITE);

      // Rows 1 and 3 stay enabled in every connection state, and the colour is reset because a
      // recycled row may have been greyed.
      holder.nameView.setEnabled(true);
      holder.iconView.setEnabled(true);
    }
    return convertView;
  }
  
  /**
   * Title string resources are listed by position and match menuIcons index for index; this
   * initialiser runs before the constructor body even though it is declared later.
   */
  private int[] menuTitles = {
      R.string.menu_remote,
      R.string.menu_btremote,
      R.string.menu_point_speed,
      R.string.menu_about };
  

}
