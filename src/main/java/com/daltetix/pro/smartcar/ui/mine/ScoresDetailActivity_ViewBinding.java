/*
 * Binds the views of a ScoresDetailActivity to its fields and later clears them. The constructors
 * find the refresh container, the list, the month spinner, the arrow image and the empty view
 * under a root view, by default the window's decor view. unbind nulls those five fields and the
 * binding's own reference to the activity, so each binding can be released only once.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class ScoresDetailActivity_ViewBinding implements Unbinder {
  private ScoresDetailActivity target;

  @UiThread
  public ScoresDetailActivity_ViewBinding(ScoresDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScoresDetailActivity_ViewBinding(ScoresDetailActivity target, View source) {
    this.target = target;

    // Required lookup: if the layout lacks this id, the binding fails at construction rather than
    // leaving the field null.
    target.pointsXRefreshView = Utils.findRequiredViewAsType(source, R.id.pointsXRefreshView, "field 'pointsXRefreshView'", XRefreshView.class);
    target.pointsList = Utils.findRequiredViewAsType(source, R.id.pointsList, "field 'pointsList'", RecyclerView.class);
    // The view with id spinner is stored in the field filterDetails; the quoted name in the lookup
    // is the field's name and is used only for the error message.
    target.filterDetails = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'filterDetails'", Spinner.class);
    target.downArrow = Utils.findRequiredViewAsType(source, R.id.downArrow, "field 'downArrow'", ImageView.class);
    // The empty view needs no cast because the field is declared as a plain View.
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoresDetailActivity target = this.target;
    // Guards against a second unbind, which would otherwise clear fields through an activity this
    // binding has already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsXRefreshView = null;
    target.pointsList = null;
    target.filterDetails = null;
    target.downArrow = null;
    target.emptyView = null;
  }
}
