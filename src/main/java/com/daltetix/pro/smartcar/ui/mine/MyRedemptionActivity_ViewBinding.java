/*
 * Finds MyRedemptionActivity's list and refresh view in a root view, by default the window's decor
 * view, and assigns them to its fields; unbind nulls both and throws IllegalStateException if
 * called a second time.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class MyRedemptionActivity_ViewBinding implements Unbinder {
  private MyRedemptionActivity target;

  public MyRedemptionActivity_ViewBinding(MyRedemptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyRedemptionActivity_ViewBinding(MyRedemptionActivity target, View source) {
    this.target = target;

    target.redemptionList = Utils.findRequiredViewAsType(source, R.id.redemptionList, "field 'redemptionList'", RecyclerView.class);
    target.redemptionRefresh = Utils.findRequiredViewAsType(source, R.id.redemptionRefresh, "field 'redemptionRefresh'", XRefreshView.class);
  }

  @Override
  public void unbind() {
    MyRedemptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.redemptionList = null;
    target.redemptionRefresh = null;
  }
}
