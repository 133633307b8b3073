/*
 * Connects HotComplaintsActivity's four view fields to views found by id, and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view, so it needs the
 * content layout to be set already. Every lookup is required: a missing id or a view of the wrong
 * type throws, and the message names the field.
 */
package com.daltetix.pro.smartcar.ui.complaints;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;
import com.daltetix.pro.smartcar.component.DraggingButton;

public class HotComplaintsActivity_ViewBinding implements Unbinder {
  private HotComplaintsActivity target;

  public HotComplaintsActivity_ViewBinding(HotComplaintsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HotComplaintsActivity_ViewBinding(HotComplaintsActivity target, View source) {
    this.target = target;

    target.makeComplaintsList = Utils.findRequiredViewAsType(source, R.id.makeComplaintsList, "field 'makeComplaintsList'", RecyclerView.class);
    target.makeComplaintsRefresh = Utils.findRequiredViewAsType(source, R.id.makeComplaintsRefresh, "field 'makeComplaintsRefresh'", XRefreshView.class);
    target.addComments = Utils.findRequiredViewAsType(source, R.id.addComments, "field 'addComments'", DraggingButton.class);
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    HotComplaintsActivity target = this.target;
    // unbind works once only; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.makeComplaintsList = null;
    target.makeComplaintsRefresh = null;
    target.addComments = null;
    target.emptyView = null;
  }
}
