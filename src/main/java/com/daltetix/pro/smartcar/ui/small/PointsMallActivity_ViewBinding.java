/*
 * Looks up the activity's list and refresh views by id in the inflated layout, stores them in its
 * fields, and clears those fields again on unbind.
 */
package com.daltetix.pro.smartcar.ui.small;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class PointsMallActivity_ViewBinding implements Unbinder {
  private PointsMallActivity target;

  public PointsMallActivity_ViewBinding(PointsMallActivity target) {
    // Uses the window's decor view as the root the ids are searched from.
    this(target, target.getWindow().getDecorView());
  }

  public PointsMallActivity_ViewBinding(PointsMallActivity target, View source) {
    this.target = target;

    // Throws if a required view is missing or has the wrong type.
    target.pointsMallList = Utils.findRequiredViewAsType(source, R.id.pointsMallList, "field 'pointsMallList'", RecyclerView.class);
    target.pointsMallRefresh = Utils.findRequiredViewAsType(source, R.id.pointsMallRefresh, "field 'pointsMallRefresh'", XRefreshView.class);
  }

  @Override
  public void unbind() {
    PointsMallActivity target = this.target;
    // A second unbind throws, since target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsMallList = null;
    target.pointsMallRefresh = null;
  }
}
