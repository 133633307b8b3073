/*
 * ButterKnife binding that assigns the image, empty view and name view of the qualifications
 * screen from a view tree and clears them on unbind. The empty view is fetched untyped with
 * findRequiredView, and the other two are checked against their classes. A missing id fails the
 * lookup. A second unbind throws because target is already null.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class MyQualificationsActivity_ViewBinding implements Unbinder {
  private MyQualificationsActivity target;

  @UiThread
  public MyQualificationsActivity_ViewBinding(MyQualificationsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyQualificationsActivity_ViewBinding(MyQualificationsActivity target, View source) {
    this.target = target;

    target.awardIcon = Utils.findRequiredViewAsType(source, R.id.awardIcon, "field 'awardIcon'", ImageView.class);
    target.emptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'emptyView'");
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyQualificationsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what lets the check above detect a repeated unbind.
    this.target = null;

    target.awardIcon = null;
    target.emptyView = null;
    target.nameView = null;
  }
}
