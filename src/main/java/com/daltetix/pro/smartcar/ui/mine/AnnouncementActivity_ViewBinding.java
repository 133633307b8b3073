/*
 * Connects the clear icon, notice list and refresh container of AnnouncementActivity to views
 * found by id. unbind nulls them again so the activity no longer holds them.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class AnnouncementActivity_ViewBinding implements Unbinder {
  private AnnouncementActivity target;

  public AnnouncementActivity_ViewBinding(AnnouncementActivity target) {
    // With only the activity given, views are searched from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AnnouncementActivity_ViewBinding(AnnouncementActivity target, View source) {
    this.target = target;

    // Each lookup requires a view with that id and of that type to exist.
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", ImageView.class);
    target.announcementList = Utils.findRequiredViewAsType(source, R.id.announcementList, "field 'announcementList'", RecyclerView.class);
    target.announcementRefresh = Utils.findRequiredViewAsType(source, R.id.announcementRefresh, "field 'announcementRefresh'", XRefreshView.class);
  }

  @Override
  public void unbind() {
    AnnouncementActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clear = null;
    target.announcementList = null;
    target.announcementRefresh = null;
  }
}
