/*
 * Connects a MybankCardBindActivity to the eleven views of its bank-card binding form, and later
 * disconnects it. A binding is made once with the activity and a root view, and it fills the
 * activity's fields. unbind then clears those fields. The target field is the shared state: while
 * it is set the bindings are live, and once unbind nulls it, any further unbind fails.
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

public class MybankCardBindActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings have already been
   * released.
   */
  private MybankCardBindActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set when this runs.
   */
  public MybankCardBindActivity_ViewBinding(MybankCardBindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup searches source by id and casts the view to the stated type. A missing view or a
   * wrong type throws, with the field named in the message, so the layout must hold all eleven
   * ids.
   */
  public MybankCardBindActivity_ViewBinding(MybankCardBindActivity target, View source) {
    this.target = target;

    target.bankCardLabel = Utils.findRequiredViewAsType(source, R.id.tv_bankCard, "field 'bankCardLabel'", TextView.class);
    target.bankCard = Utils.findRequiredViewAsType(source, R.id.bankCard, "field 'bankCard'", TextView.class);
    target.bankCardLayout = Utils.findRequiredViewAsType(source, R.id.bankCardLayout, "field 'bankCardLayout'", LinearLayout.class);
    target.cardNumberLabel = Utils.findRequiredViewAsType(source, R.id.tv_cardNumber, "field 'cardNumberLabel'", TextView.class);
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumber, "field 'cardNumber'", EditText.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.idNumber = Utils.findRequiredViewAsType(source, R.id.idNumber, "field 'idNumber'", EditText.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verificationCode, "field 'verificationCode'", EditText.class);
    target.getVerificationCode = Utils.findRequiredViewAsType(source, R.id.getVerificationCode, "field 'getVerificationCode'", Button.class);
    target.bindBankCard = Utils.findRequiredViewAsType(source, R.id.bindBankCard, "field 'bindBankCard'", Button.class);
  }

  @Override
  public void unbind() {
    // Copies target to a local before nulling the field, so the views can still be cleared after
    // the binding is marked released.
    MybankCardBindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference keeps the activity from holding on to the old view tree after
    // unbind.
    target.bankCardLabel = null;
    target.bankCard = null;
    target.bankCardLayout = null;
    target.cardNumberLabel = null;
    target.cardNumber = null;
    target.name = null;
    target.idNumber = null;
    target.phone = null;
    target.verificationCode = null;
    target.getVerificationCode = null;
    target.bindBankCard = null;
  }
}
