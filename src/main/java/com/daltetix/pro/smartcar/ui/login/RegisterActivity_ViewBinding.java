/*
 * Binds the registration screen's widgets into RegisterActivity's fields and clears them again.
 * The constructor resolves each id under the given root view and casts it to the field's widget
 * type. unbind resets those fields and the stored target, so a second unbind throws.
 */
package com.daltetix.pro.smartcar.ui.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Given only the activity, lookups start at its window's decor view, so the layout must already
   * be set.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // A missing id or a mismatched widget type throws, and the message names the quoted field. The
    // send-code control must be a Button here, matching the field type in the activity.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verificationCode, "field 'verificationCode'", EditText.class);
    target.getVerificationCode = Utils.findRequiredViewAsType(source, R.id.getVerificationCode, "field 'getVerificationCode'", Button.class);
    target.pwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'pwd'", EditText.class);
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", RadioButton.class);
    target.userAgreement = Utils.findRequiredViewAsType(source, R.id.userAgreement, "field 'userAgreement'", TextView.class);
    target.privacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacyPolicy, "field 'privacyPolicy'", TextView.class);
    target.registered = Utils.findRequiredViewAsType(source, R.id.registered, "field 'registered'", Button.class);
    target.referrNo = Utils.findRequiredViewAsType(source, R.id.referrNo, "field 'referrNo'", EditText.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind fail with IllegalStateException.
    this.target = null;

    // Nulling each field releases the activity's references to its views after unbinding.
    target.phone = null;
    target.verificationCode = null;
    target.getVerificationCode = null;
    target.pwd = null;
    target.protocol = null;
    target.userAgreement = null;
    target.privacyPolicy = null;
    target.registered = null;
    target.referrNo = null;
  }
}
