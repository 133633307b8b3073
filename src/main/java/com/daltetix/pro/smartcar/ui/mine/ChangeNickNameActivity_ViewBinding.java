/*
 * ButterKnife binding for ChangeNickNameActivity: it finds the nickname input and submit button by
 * id under a root view, defaulting to the window's decor view, and stores them in the activity's
 * fields.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class ChangeNickNameActivity_ViewBinding implements Unbinder {
  private ChangeNickNameActivity target;

  public ChangeNickNameActivity_ViewBinding(ChangeNickNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeNickNameActivity_ViewBinding(ChangeNickNameActivity target, View source) {
    this.target = target;

    // A lookup throws if either id is missing from the layout or its view has the wrong type.
    target.enterANickname = Utils.findRequiredViewAsType(source, R.id.enterANickname, "field 'enterANickname'", EditText.class);
    target.submitNickname = Utils.findRequiredViewAsType(source, R.id.submitNickname, "field 'submitNickname'", Button.class);
  }

  @Override
  public void unbind() {
    ChangeNickNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw at the check above.
    this.target = null;

    target.enterANickname = null;
    target.submitNickname = null;
  }
}
