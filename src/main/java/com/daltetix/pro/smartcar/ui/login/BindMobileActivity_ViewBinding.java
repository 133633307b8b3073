/*
 * Injects BindMobileActivity's five widgets by view id and clears them on unbind. The one-argument
 * constructor looks them up in the window's decor view. findRequiredViewAsType fails with an error
 * naming the field when a view is missing or has another type. unbind works only once: the target
 * is nulled first, so a second call throws IllegalStateException.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

/**
 * 绑定手机号
 */
public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  public BindMobileActivity_ViewBinding(BindMobileActivity target) {
    // The decor view holds the activity's content, so the lookup only finds views after the layout
    // has been set.
    this(target, target.getWindow().getDecorView());
  }

  public BindMobileActivity_ViewBinding(BindMobileActivity target, View source) {
    this.target = target;

    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verificationCode, "field 'verificationCode'", EditText.class);
    target.getVerificationCode = Utils.findRequiredViewAsType(source, R.id.getVerificationCode, "field 'getVerificationCode'", Button.class);
    target.referrNo = Utils.findRequiredViewAsType(source, R.id.referrNo, "field 'referrNo'", EditText.class);
    target.registered = Utils.findRequiredViewAsType(source, R.id.registered, "field 'registered'", Button.class);
  }

  @Override
  public void unbind() {
    BindMobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.verificationCode = null;
    target.getVerificationCode = null;
    target.referrNo = null;
    target.registered = null;
  }
}
