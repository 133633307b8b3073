/*
 * ButterKnife binding for ChangeIntroductionActivity: the constructor looks up each bound view by
 * id under a root view and stores it in the activity's fields, and unbind clears those fields
 * again.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class ChangeIntroductionActivity_ViewBinding implements Unbinder {
  private ChangeIntroductionActivity target;

  public ChangeIntroductionActivity_ViewBinding(ChangeIntroductionActivity target) {
    // With no root given, the activity window's decor view is searched, which holds the whole
    // inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeIntroductionActivity_ViewBinding(ChangeIntroductionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong class, naming the quoted
    // field in the error.
    target.inputIntroduction = Utils.findRequiredViewAsType(source, R.id.inputIntroduction, "field 'inputIntroduction'", EditText.class);
    target.currentWordCount = Utils.findRequiredViewAsType(source, R.id.currentWordCount, "field 'currentWordCount'", TextView.class);
    target.totalWords = Utils.findRequiredViewAsType(source, R.id.totalWords, "field 'totalWords'", TextView.class);
    target.submitNickname = Utils.findRequiredViewAsType(source, R.id.submitNickname, "field 'submitNickname'", Button.class);
  }

  @Override
  public void unbind() {
    ChangeIntroductionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call hit the check above and throw.
    this.target = null;

    target.inputIntroduction = null;
    target.currentWordCount = null;
    target.totalWords = null;
    target.submitNickname = null;
  }
}
