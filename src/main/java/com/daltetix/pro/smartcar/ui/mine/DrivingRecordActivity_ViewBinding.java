/*
 * Wires the driving record screen's list and refresh container from a view tree onto the
 * activity's fields, and clears them again on unbind.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class DrivingRecordActivity_ViewBinding implements Unbinder {
  private DrivingRecordActivity target;

  public DrivingRecordActivity_ViewBinding(DrivingRecordActivity target) {
    // The one-argument form searches the activity's whole window, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public DrivingRecordActivity_ViewBinding(DrivingRecordActivity target, View source) {
    this.target = target;

    target.drivingRecordList = Utils.findRequiredViewAsType(source, R.id.drivingRecordList, "field 'drivingRecordList'", RecyclerView.class);
    target.drivingRecordRefresh = Utils.findRequiredViewAsType(source, R.id.drivingRecordRefresh, "field 'drivingRecordRefresh'", XRefreshView.class);
  }

  @Override
  public void unbind() {
    DrivingRecordActivity target = this.target;
    // A second unbind throws, because the target reference is dropped just below on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drivingRecordList = null;
    target.drivingRecordRefresh = null;
  }
}
