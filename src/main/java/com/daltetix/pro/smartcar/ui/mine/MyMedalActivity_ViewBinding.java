/*
 * ButterKnife binding that assigns the activity's medal list and its refresh view from a view tree
 * and nulls them on unbind. The one-argument constructor searches the window's decor view. Each
 * lookup fails when the id is missing or has another view type. A second unbind throws because
 * target is already cleared.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class MyMedalActivity_ViewBinding implements Unbinder {
  private MyMedalActivity target;

  @UiThread
  public MyMedalActivity_ViewBinding(MyMedalActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyMedalActivity_ViewBinding(MyMedalActivity target, View source) {
    this.target = target;

    target.listOfMyMedals = Utils.findRequiredViewAsType(source, R.id.listOfMyMedals, "field 'listOfMyMedals'", RecyclerView.class);
    target.listOfMyMedalsRefresh = Utils.findRequiredViewAsType(source, R.id.listOfMyMedalsRefresh, "field 'listOfMyMedalsRefresh'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMedalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a second unbind hits the null check.
    this.target = null;

    target.listOfMyMedals = null;
    target.listOfMyMedalsRefresh = null;
  }
}
