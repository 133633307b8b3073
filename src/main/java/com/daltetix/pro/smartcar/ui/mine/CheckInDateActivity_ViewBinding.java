/*
 * ButterKnife binding for CheckInDateActivity: it finds the calendar list, the sign-in text view
 * and the date label by id under a root view, defaulting to the window's decor view, and unbind
 * nulls them again.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class CheckInDateActivity_ViewBinding implements Unbinder {
  private CheckInDateActivity target;

  public CheckInDateActivity_ViewBinding(CheckInDateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckInDateActivity_ViewBinding(CheckInDateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class, naming the
    // field in the message.
    target.checkdata_recyclerview = Utils.findRequiredViewAsType(source, R.id.checkdata_recyclerview, "field 'checkdata_recyclerview'", RecyclerView.class);
    target.clickHereToSignIn = Utils.findRequiredViewAsType(source, R.id.clickHereToSignIn, "field 'clickHereToSignIn'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckInDateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind throws at the check above.
    this.target = null;

    target.checkdata_recyclerview = null;
    target.clickHereToSignIn = null;
    target.date = null;
  }
}
