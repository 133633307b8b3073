/*
 * Finds MyScoresActivity's list, two clickable rows, total label and empty view in a root view, by
 * default the window's decor view, and assigns them to its fields. unbind nulls all five and
 * throws IllegalStateException if called twice.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class MyScoresActivity_ViewBinding implements Unbinder {
  private MyScoresActivity target;

  public MyScoresActivity_ViewBinding(MyScoresActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyScoresActivity_ViewBinding(MyScoresActivity target, View source) {
    this.target = target;

    target.pointsList = Utils.findRequiredViewAsType(source, R.id.pointsList, "field 'pointsList'", RecyclerView.class);
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    target.pointsMall = Utils.findRequiredViewAsType(source, R.id.pointsMall, "field 'pointsMall'", LinearLayout.class);
    target.accumulatedPoints = Utils.findRequiredViewAsType(source, R.id.accumulatedPoints, "field 'accumulatedPoints'", TextView.class);
    // Looked up without a type check because the field is a plain View.
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
  }

  @Override
  public void unbind() {
    MyScoresActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a second unbind fail the check above.
    this.target = null;

    target.pointsList = null;
    target.more = null;
    target.pointsMall = null;
    target.accumulatedPoints = null;
    target.emptyView = null;
  }
}
