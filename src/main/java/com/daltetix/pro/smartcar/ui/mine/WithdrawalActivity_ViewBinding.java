/*
 * Finds the bank-card row and label, the amount, phone and code inputs, and the code-request and
 * withdraw buttons in a source view, then stores them in WithdrawalActivity's fields. Unbind
 * clears them again, which is why the activity's countdown checks its button for null.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class WithdrawalActivity_ViewBinding implements Unbinder {
  private WithdrawalActivity target;

  public WithdrawalActivity_ViewBinding(WithdrawalActivity target) {
    // The one-argument form uses the activity's decor view, so all seven ids must be in its
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public WithdrawalActivity_ViewBinding(WithdrawalActivity target, View source) {
    this.target = target;

    // A missing id or a view of a different type makes the lookup throw, so the layout and the
    // field types must stay matched.
    target.bindBankCard = Utils.findRequiredViewAsType(source, R.id.bindBankCard, "field 'bindBankCard'", LinearLayout.class);
    target.bankCardView = Utils.findRequiredViewAsType(source, R.id.bankCardView, "field 'bankCardView'", TextView.class);
    target.inputMoney = Utils.findRequiredViewAsType(source, R.id.inputMoney, "field 'inputMoney'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.verification = Utils.findRequiredViewAsType(source, R.id.verification, "field 'verification'", EditText.class);
    target.obtainVerification = Utils.findRequiredViewAsType(source, R.id.obtainVerification, "field 'obtainVerification'", Button.class);
    target.withdrawal = Utils.findRequiredViewAsType(source, R.id.withdrawal, "field 'withdrawal'", Button.class);
  }

  @Override
  public void unbind() {
    WithdrawalActivity target = this.target;
    // Unbind works only once. The target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindBankCard = null;
    target.bankCardView = null;
    target.inputMoney = null;
    target.phone = null;
    target.verification = null;
    target.obtainVerification = null;
    target.withdrawal = null;
  }
}
