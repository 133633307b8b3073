/*
 * Binds the views of a RegularQuestionDetailActivity to its fields and later clears them. The
 * constructors find the list and the empty view under a root view, by default the window's decor
 * view, and unbind nulls both fields and the binding's own reference, so each binding can be
 * released only once.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class RegularQuestionDetailActivity_ViewBinding implements Unbinder {
  private RegularQuestionDetailActivity target;

  @UiThread
  public RegularQuestionDetailActivity_ViewBinding(RegularQuestionDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegularQuestionDetailActivity_ViewBinding(RegularQuestionDetailActivity target,
      View source) {
    this.target = target;

    target.frequentlyAskedQuestionsList = Utils.findRequiredViewAsType(source, R.id.frequentlyAskedQuestionsList, "field 'frequentlyAskedQuestionsList'", RecyclerView.class);
    // The empty view is fetched without a type cast because the field is declared as a plain View.
    target.emptyView = Utils.findRequiredView(source, R.id.empty, "field 'emptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegularQuestionDetailActivity target = this.target;
    // Guards against a second unbind, which would otherwise null fields of an activity this
    // binding no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frequentlyAskedQuestionsList = null;
    target.emptyView = null;
  }
}
