/*
 * Binds the tag list and the description view of ProblemReportActivity and wires the submit button
 * to reportClickHandle. The submit view is kept in a field so that unbind can remove its listener
 * as well as clear the target's fields.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class ProblemReportActivity_ViewBinding implements Unbinder {
  private ProblemReportActivity target;

  private View submitView;

  @UiThread
  public ProblemReportActivity_ViewBinding(ProblemReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProblemReportActivity_ViewBinding(final ProblemReportActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.labelList, "field 'recyclerView'", RecyclerView.class);
    target.contentView = Utils.findRequiredViewAsType(source, R.id.tv_problem, "field 'contentView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'reportClickHandle'");
    submitView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, which limits
    // accidental double submits of the report.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.reportClickHandle();
      }
    });
  }

  @Override
  public void unbind() {
    ProblemReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.contentView = null;

    // Removing the listener drops its reference to the activity, so the listener no longer holds
    // the activity after unbind.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
