/*
 * Binds AppointmentDriveActivity's view fields by id. This includes the choose-drive button, which
 * is stored in wantDriveView and also wired to chooseDriveClickHandle. The button view is kept in
 * view7f090094 so that unbind can remove its listener. unbind nulls the fields and the listener,
 * and it throws if called twice. Every lookup is required and throws with a message naming the
 * field or method if the id is missing.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class AppointmentDriveActivity_ViewBinding implements Unbinder {
  private AppointmentDriveActivity target;

  private View view7f090094;

  public AppointmentDriveActivity_ViewBinding(AppointmentDriveActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AppointmentDriveActivity_ViewBinding(final AppointmentDriveActivity target, View source) {
    this.target = target;

    View view;
    target.appointmentNumberView = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'appointmentNumberView'", TextView.class);
    target.appointmentSiteView = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'appointmentSiteView'", TextView.class);
    target.appointmentCarNameView = Utils.findRequiredViewAsType(source, R.id.tv_carname, "field 'appointmentCarNameView'", TextView.class);
    target.appointmentTimeView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'appointmentTimeView'", TextView.class);
    target.appointmentWaiteTimeView = Utils.findRequiredViewAsType(source, R.id.tv_waittime, "field 'appointmentWaiteTimeView'", TextView.class);
    target.noticeView = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'noticeView'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a Button and throws, naming wantDriveView, if it is not.
    view = Utils.findRequiredView(source, R.id.btn_choose_drive, "field 'wantDriveView' and method 'chooseDriveClickHandle'");
    target.wantDriveView = Utils.castView(view, R.id.btn_choose_drive, "field 'wantDriveView'", Button.class);
    view7f090094 = view;
    // Taps arriving in quick succession are filtered, so a rapid double tap does not open the
    // cancel dialog twice or set the result twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseDriveClickHandle();
      }
    });
    // infoView is a plain View, so this lookup needs no type check.
    target.infoView = Utils.findRequiredView(source, R.id.ll_info, "field 'infoView'");
  }

  @Override
  public void unbind() {
    AppointmentDriveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appointmentNumberView = null;
    target.appointmentSiteView = null;
    target.appointmentCarNameView = null;
    target.appointmentTimeView = null;
    target.appointmentWaiteTimeView = null;
    target.noticeView = null;
    target.wantDriveView = null;
    target.infoView = null;

    // Detaching the listener drops the anonymous listener's captured reference to the activity.
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
  }
}
