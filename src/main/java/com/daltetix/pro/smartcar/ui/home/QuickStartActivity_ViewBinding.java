/*
 * Binds QuickStartActivity's list and refresh view to the views with ids rv_list and xv_refresh,
 * failing if either is absent or of the wrong type, and clears both on unbind; the one-argument
 * constructor searches under the activity window's decor view.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class QuickStartActivity_ViewBinding implements Unbinder {
  private QuickStartActivity target;

  @UiThread
  public QuickStartActivity_ViewBinding(QuickStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickStartActivity_ViewBinding(QuickStartActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xv_refresh, "field 'xRefreshView'", XRefreshView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickStartActivity target = this.target;
    // target doubles as the bound flag, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.xRefreshView = null;
  }
}
