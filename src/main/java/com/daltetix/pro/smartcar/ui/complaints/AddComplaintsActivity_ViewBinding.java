/*
 * Wires AddComplaintsActivity's annotated fields to their views by id, failing if a required view
 * is missing or has the wrong type. It also routes taps on iv_delete to deleteImageHandle through
 * a debouncing listener. unbind reverses this: it nulls the fields, removes the delete listener
 * and marks the binding as cleared.
 */
package com.daltetix.pro.smartcar.ui.complaints;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class AddComplaintsActivity_ViewBinding implements Unbinder {
  private AddComplaintsActivity target;

  /**
   * Kept only so unbind can remove the click listener from the delete view.
   */
  private View view2131296580;

  public AddComplaintsActivity_ViewBinding(AddComplaintsActivity target) {
    // Looks views up in the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AddComplaintsActivity_ViewBinding(final AddComplaintsActivity target, View source) {
    this.target = target;

    View view;
    target.inputproblem = Utils.findRequiredViewAsType(source, R.id.inputproblem, "field 'inputproblem'", EditText.class);
    target.labelList = Utils.findRequiredViewAsType(source, R.id.labelList, "field 'labelList'", RecyclerView.class);
    target.pictureList = Utils.findRequiredViewAsType(source, R.id.pictureList, "field 'pictureList'", ImageView.class);
    target.submitTucao = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submitTucao'", Button.class);
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'deleteView' and method 'deleteImageHandle'");
    target.deleteView = Utils.castView(view, R.id.iv_delete, "field 'deleteView'", ImageView.class);
    view2131296580 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteImageHandle();
      }
    });
  }

  @Override
  public void unbind() {
    AddComplaintsActivity target = this.target;
    // A second unbind call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputproblem = null;
    target.labelList = null;
    target.pictureList = null;
    target.submitTucao = null;
    target.deleteView = null;

    view2131296580.setOnClickListener(null);
    view2131296580 = null;
  }
}
