/*
 * Fills the six view fields of ForgetPwdActivity from a view tree and clears them again on unbind.
 * The one-argument constructor uses the window's decor view as that tree. Each lookup throws an
 * exception naming the field if the id is missing or the view has the wrong type.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  private ForgetPwdActivity target;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verificationCode, "field 'verificationCode'", EditText.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.enterTheNewPasswordAgain = Utils.findRequiredViewAsType(source, R.id.enterTheNewPasswordAgain, "field 'enterTheNewPasswordAgain'", EditText.class);
    target.submitLogin = Utils.findRequiredViewAsType(source, R.id.submit_login, "field 'submitLogin'", Button.class);
    target.getVerificationCode = Utils.findRequiredViewAsType(source, R.id.getVerificationCode, "field 'getVerificationCode'", Button.class);
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // A second unbind throws because the first one set target to null. After unbind the activity's
    // view fields are null, which is why its countdown checks for a null button.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.verificationCode = null;
    target.pwd = null;
    target.enterTheNewPasswordAgain = null;
    target.submitLogin = null;
    target.getVerificationCode = null;
  }
}
