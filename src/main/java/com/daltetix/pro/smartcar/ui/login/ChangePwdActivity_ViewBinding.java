/*
 * Injects ChangePwdActivity's four widgets by id: the phone as a TextView, the two password fields
 * as EditText and the submit button as a Button. It clears them on unbind. A missing or mistyped
 * view makes construction fail with an error naming the field. unbind throws IllegalStateException
 * on a second call because the target is nulled first.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

/**
 * @Desciption: 修改密码
 */
public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.enterTheNewPasswordAgain = Utils.findRequiredViewAsType(source, R.id.enterTheNewPasswordAgain, "field 'enterTheNewPasswordAgain'", EditText.class);
    target.submitLogin = Utils.findRequiredViewAsType(source, R.id.submit_login, "field 'submitLogin'", Button.class);
  }

  @Override
  public void unbind() {
    ChangePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.pwd = null;
    target.enterTheNewPasswordAgain = null;
    target.submitLogin = null;
  }
}
