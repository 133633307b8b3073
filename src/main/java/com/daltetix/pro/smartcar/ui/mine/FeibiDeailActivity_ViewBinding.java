/*
 * Fills the activity's view fields by looking up each id in a source view, and sets them back to
 * null on unbind. The one-argument constructor uses the window's decor view as the source. Each
 * lookup goes through ButterKnife's required-view helpers, which fail when the id is not found or
 * has the wrong type.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class FeibiDeailActivity_ViewBinding implements Unbinder {
  private FeibiDeailActivity target;

  public FeibiDeailActivity_ViewBinding(FeibiDeailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeibiDeailActivity_ViewBinding(FeibiDeailActivity target, View source) {
    this.target = target;

    target.pointsXRefreshView = Utils.findRequiredViewAsType(source, R.id.pointsXRefreshView, "field 'pointsXRefreshView'", XRefreshView.class);
    target.pointsList = Utils.findRequiredViewAsType(source, R.id.pointsList, "field 'pointsList'", RecyclerView.class);
    // The field name differs from its id: filterDetails is bound from R.id.spinner.
    target.filterDetails = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'filterDetails'", Spinner.class);
    target.downArrow = Utils.findRequiredViewAsType(source, R.id.downArrow, "field 'downArrow'", ImageView.class);
    // emptyView is declared as a plain View, so it is looked up without a type cast.
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    FeibiDeailActivity target = this.target;
    // A second unbind fails at once, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsXRefreshView = null;
    target.pointsList = null;
    target.filterDetails = null;
    target.downArrow = null;
    target.emptyView = null;
  }
}
