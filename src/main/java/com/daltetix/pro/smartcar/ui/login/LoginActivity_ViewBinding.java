/*
 * Wires the login screen's widgets into fields of a LoginActivity and later releases them. The
 * constructor looks up each view by resource id under a root view, casts it to the declared widget
 * type and stores it on the activity. unbind nulls those same fields and the stored activity
 * reference, so it can succeed only once, after binding.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be set
   * or the required lookups below fail.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
    // throw, and the message carries the quoted field name. The username field is bound to the
    // phone id.
    target.mUserNameView = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mUserNameView'", EditText.class);
    target.mPwdView = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'mPwdView'", EditText.class);
    target.mSubmitView = Utils.findRequiredViewAsType(source, R.id.submit_login, "field 'mSubmitView'", Button.class);
    target.mForgetPwdView = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'mForgetPwdView'", TextView.class);
    target.mSignUpNowView = Utils.findRequiredViewAsType(source, R.id.signUpNow, "field 'mSignUpNowView'", TextView.class);
    target.getVerificationCode = Utils.findRequiredViewAsType(source, R.id.getVerificationCode, "field 'getVerificationCode'", TextView.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verificationCode, "field 'verificationCode'", EditText.class);
    target.alipayLogin = Utils.findRequiredViewAsType(source, R.id.alipayLogin, "field 'alipayLogin'", LinearLayout.class);
    target.chatLogin = Utils.findRequiredViewAsType(source, R.id.chatLogin, "field 'chatLogin'", LinearLayout.class);
    target.smsView = Utils.findRequiredViewAsType(source, R.id.ll_sms, "field 'smsView'", LinearLayout.class);
    target.pwdView = Utils.findRequiredViewAsType(source, R.id.ll_password, "field 'pwdView'", LinearLayout.class);
    target.accountLoginView = Utils.findRequiredViewAsType(source, R.id.tv_account_login, "field 'accountLoginView'", TextView.class);
    target.smsLoginView = Utils.findRequiredViewAsType(source, R.id.tv_sms_login, "field 'smsLoginView'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target before resetting the fields makes a second unbind throw instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to its view tree once the bindings are
    // released.
    target.mUserNameView = null;
    target.mPwdView = null;
    target.mSubmitView = null;
    target.mForgetPwdView = null;
    target.mSignUpNowView = null;
    target.getVerificationCode = null;
    target.verificationCode = null;
    target.alipayLogin = null;
    target.chatLogin = null;
    target.smsView = null;
    target.pwdView = null;
    target.accountLoginView = null;
    target.smsLoginView = null;
  }
}
