/*
 * Binds a PrepayCardActivity's four views (the card number and password inputs, the recharge
 * button and the status text) by id under a root view, and clears them on unbind.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class PrepayCardActivity_ViewBinding implements Unbinder {
  private PrepayCardActivity target;

  /**
   * Searches from the window's decor view, so it must run after the activity's content view is
   * set.
   */
  public PrepayCardActivity_ViewBinding(PrepayCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * If any of the four ids is missing from source, or belongs to a view of another type, the
   * lookup throws.
   */
  public PrepayCardActivity_ViewBinding(PrepayCardActivity target, View source) {
    this.target = target;

    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumber, "field 'cardNumber'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.recharge = Utils.findRequiredViewAsType(source, R.id.recharge, "field 'recharge'", Button.class);
    target.submissionStatus = Utils.findRequiredViewAsType(source, R.id.submissionStatus, "field 'submissionStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    PrepayCardActivity target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardNumber = null;
    target.password = null;
    target.recharge = null;
    target.submissionStatus = null;
  }
}
