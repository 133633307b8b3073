/*
 * Binds AppointmentActivity's six text fields by id and sends clicks on the cancel button to
 * cancelAppointmentClickHandle. The button view is kept in view7f090093 so that unbind can detach
 * its listener. unbind nulls every field and the listener, and it throws if called a second time.
 * Each lookup is required and throws with the field or method name if the id is missing or the
 * type is wrong.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class AppointmentActivity_ViewBinding implements Unbinder {
  private AppointmentActivity target;

  private View view7f090093;

  public AppointmentActivity_ViewBinding(AppointmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppointmentActivity_ViewBinding(final AppointmentActivity target, View source) {
    this.target = target;

    View view;
    target.appointmentNumberView = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'appointmentNumberView'", TextView.class);
    target.appointmentSiteView = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'appointmentSiteView'", TextView.class);
    target.appointmentCarNameView = Utils.findRequiredViewAsType(source, R.id.tv_carname, "field 'appointmentCarNameView'", TextView.class);
    target.appointmentTimeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'appointmentTimeView'", TextView.class);
    target.appointmentWaiteTimeView = Utils.findRequiredViewAsType(source, R.id.tv_waittime, "field 'appointmentWaiteTimeView'", TextView.class);
    target.noticeView = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'noticeView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_cancel_appointment, "method 'cancelAppointmentClickHandle'");
    view7f090093 = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so one rapid
    // double tap opens the confirm dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelAppointmentClickHandle();
      }
    });
  }

  @Override
  public void unbind() {
    AppointmentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appointmentNumberView = null;
    target.appointmentSiteView = null;
    target.appointmentCarNameView = null;
    target.appointmentTimeView = null;
    target.appointmentWaiteTimeView = null;
    target.noticeView = null;

    // Removing the listener drops the anonymous listener's hold on the activity, which it captured
    // as target.
    view7f090093.setOnClickListener(null);
    view7f090093 = null;
  }
}
