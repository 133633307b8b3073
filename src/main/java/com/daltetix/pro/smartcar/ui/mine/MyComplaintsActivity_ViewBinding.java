/*
 * ButterKnife binding that fills the activity's two annotated view fields from a view tree and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * tree. findRequiredViewAsType fails if an id is missing or holds a view of another type. unbind
 * works once: a second call throws because target is already null.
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

public class MyComplaintsActivity_ViewBinding implements Unbinder {
  private MyComplaintsActivity target;

  @UiThread
  public MyComplaintsActivity_ViewBinding(MyComplaintsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyComplaintsActivity_ViewBinding(MyComplaintsActivity target, View source) {
    this.target = target;

    target.makeComplaintsList = Utils.findRequiredViewAsType(source, R.id.makeComplaintsList, "field 'makeComplaintsList'", RecyclerView.class);
    target.makeComplaintsRefresh = Utils.findRequiredViewAsType(source, R.id.makeComplaintsRefresh, "field 'makeComplaintsRefresh'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyComplaintsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a second unbind throw.
    this.target = null;

    target.makeComplaintsList = null;
    target.makeComplaintsRefresh = null;
  }
}
