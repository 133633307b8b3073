/*
 * Looks up MyRankActivity's refresh view, date and mode labels and list inside a root view,
 * assigns them to the activity's fields, and attaches click handlers to four rows or buttons that
 * call the matching activity methods. Each clickable view is kept in its own field so unbind can
 * detach its listener later. unbind clears everything once, and a second call throws
 * IllegalStateException.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.daltetix.pro.smartcar.R;

public class MyRankActivity_ViewBinding implements Unbinder {
  private MyRankActivity target;

  /**
   * Start-date row, kept only so unbind can remove its listener; the three fields below hold the
   * end-date row, rank-mode row and OK button for the same reason.
   */
  private View view7f0901b0;

  private View view7f090194;

  private View view7f0901a9;

  private View view7f09009c;

  public MyRankActivity_ViewBinding(MyRankActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public MyRankActivity_ViewBinding(final MyRankActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view is not of the given class; the quoted text names the
    // field in that error.
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.xv_refresh, "field 'xRefreshView'", XRefreshView.class);
    target.startDateView = Utils.findRequiredViewAsType(source, R.id.tv_start_date, "field 'startDateView'", TextView.class);
    target.endDateView = Utils.findRequiredViewAsType(source, R.id.tv_end_date, "field 'endDateView'", TextView.class);
    target.rankModeView = Utils.findRequiredViewAsType(source, R.id.tv_rank_mode, "field 'rankModeView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_start_date, "method 'onStartDateClick'");
    view7f0901b0 = view;
    // The debouncing listener drops a tap that arrives before the previous one has been handled,
    // so a fast double tap calls onStartDateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_end_date, "method 'onEndDateClick'");
    view7f090194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndDateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_rank_mode, "method 'onRankModeClick'");
    view7f0901a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRankModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onEnterClick'");
    view7f09009c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterClick();
      }
    });
  }

  @Override
  public void unbind() {
    MyRankActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    target.xRefreshView = null;
    target.startDateView = null;
    target.endDateView = null;
    target.rankModeView = null;
    target.recyclerView = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity.
    view7f0901b0.setOnClickListener(null);
    view7f0901b0 = null;
    view7f090194.setOnClickListener(null);
    view7f090194 = null;
    view7f0901a9.setOnClickListener(null);
    view7f0901a9 = null;
    view7f09009c.setOnClickListener(null);
    view7f09009c = null;
  }
}
