/*
 * Connects SiteAuthorityActivity's password field and enter button to the views with ids
 * et_password and btn_enter, throwing if either is missing or of the wrong type, and clears both
 * on unbind.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class SiteAuthorityActivity_ViewBinding implements Unbinder {
  private SiteAuthorityActivity target;

  @UiThread
  public SiteAuthorityActivity_ViewBinding(SiteAuthorityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SiteAuthorityActivity_ViewBinding(SiteAuthorityActivity target, View source) {
    this.target = target;

    target.passwordView = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'passwordView'", EditText.class);
    target.enterBtn = Utils.findRequiredViewAsType(source, R.id.btn_enter, "field 'enterBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SiteAuthorityActivity target = this.target;
    // Unbinding twice throws, since the first call sets target to null before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordView = null;
    target.enterBtn = null;
  }
}
