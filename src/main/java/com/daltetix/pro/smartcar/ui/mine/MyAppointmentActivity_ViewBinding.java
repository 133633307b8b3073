/*
 * Assigns the list and refresh container of a MyAppointmentActivity from its layout and nulls them
 * on unbind; no listeners are bound.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class MyAppointmentActivity_ViewBinding implements Unbinder {
  private MyAppointmentActivity target;

  public MyAppointmentActivity_ViewBinding(MyAppointmentActivity target) {
    // Searches from the activity window's decor view, so both ids may sit anywhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  public MyAppointmentActivity_ViewBinding(MyAppointmentActivity target, View source) {
    this.target = target;

    target.appointmentList = Utils.findRequiredViewAsType(source, R.id.appointmentList, "field 'appointmentList'", RecyclerView.class);
    target.appointmentRefresh = Utils.findRequiredViewAsType(source, R.id.appointmentRefresh, "field 'appointmentRefresh'", XRefreshView.class);
  }

  @Override
  public void unbind() {
    MyAppointmentActivity target = this.target;
    // A second unbind throws, since the target reference was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appointmentList = null;
    target.appointmentRefresh = null;
  }
}
