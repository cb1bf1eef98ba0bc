/*
 * Caches one menu row's text and icon views, plus the creating adapter, so recycled rows skip view
 * lookups.
 */
package com.brarovex.btremoteclient;

import android.widget.ImageView;
import android.widget.TextView;

public final class MenuItemViewHolder {
  
  public    TextView  nameView;
  public    TextView  serverNameView;
  public    TextView  macView;
  public    ImageView iconView;
  
  final MenuAdapter adapter;
  
  public MenuItemViewHolder(MenuAdapter menuAdapter) {
    this.adapter = menuAdapter;
  }
}
