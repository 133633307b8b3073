/*
 * Binds the views of a RegularQuestionActivity to its fields and later clears them. Either
 * constructor looks up three required views by id under a root view and assigns them to the
 * activity; the one-argument form uses the window's decor view as that root. unbind nulls the same
 * three fields and drops the binding's own reference to the activity, so each binding can be
 * released only once.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class RegularQuestionActivity_ViewBinding implements Unbinder {
  private RegularQuestionActivity target;

  @UiThread
  public RegularQuestionActivity_ViewBinding(RegularQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegularQuestionActivity_ViewBinding(RegularQuestionActivity target, View source) {
    this.target = target;

    target.fabu = Utils.findRequiredViewAsType(source, R.id.fabu, "field 'fabu'", ImageView.class);
    target.frequentlyAskedQuestionsList = Utils.findRequiredViewAsType(source, R.id.frequentlyAskedQuestionsList, "field 'frequentlyAskedQuestionsList'", RecyclerView.class);
    target.questionList = Utils.findRequiredViewAsType(source, R.id.questionList, "field 'questionList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegularQuestionActivity target = this.target;
    // A second unbind finds the reference already null and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabu = null;
    target.frequentlyAskedQuestionsList = null;
    target.questionList = null;
  }
}
