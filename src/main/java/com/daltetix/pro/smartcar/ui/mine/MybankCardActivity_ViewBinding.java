/*
 * Connects MybankCardActivity's annotated view fields to views in its layout and later clears
 * them. The one-argument constructor searches the window's decor view, so it must run after the
 * activity's content view is set. Each lookup is required, and Utils fails with the quoted field
 * name if an id is absent or, for typed lookups, the view has another class. unbind nulls every
 * bound field and may run only once.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class MybankCardActivity_ViewBinding implements Unbinder {
  private MybankCardActivity target;

  public MybankCardActivity_ViewBinding(MybankCardActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public MybankCardActivity_ViewBinding(MybankCardActivity target, View source) {
    this.target = target;

    target.tiedCardImmediately = Utils.findRequiredViewAsType(source, R.id.tiedCardImmediately, "field 'tiedCardImmediately'", Button.class);
    target.editBankCard = Utils.findRequiredViewAsType(source, R.id.editBankCard, "field 'editBankCard'", Button.class);
    target.emptyBankCard = Utils.findRequiredViewAsType(source, R.id.emptyBankCard, "field 'emptyBankCard'", LinearLayout.class);
    target.bankType = Utils.findRequiredViewAsType(source, R.id.bankType, "field 'bankType'", TextView.class);
    // bankView and alipayView use the untyped lookup because the fields are declared as plain
    // View.
    target.bankView = Utils.findRequiredView(source, R.id.ll_bank_card, "field 'bankView'");
    target.cardSLastFourDigit = Utils.findRequiredViewAsType(source, R.id.cardSLastFourDigit, "field 'cardSLastFourDigit'", TextView.class);
    target.alipayView = Utils.findRequiredView(source, R.id.ll_alipay, "field 'alipayView'");
    target.alipayLastFourDigit = Utils.findRequiredViewAsType(source, R.id.tv_alipay_foot, "field 'alipayLastFourDigit'", TextView.class);
    target.untie = Utils.findRequiredViewAsType(source, R.id.untie, "field 'untie'", Button.class);
    target.bankCard = Utils.findRequiredViewAsType(source, R.id.bankCard, "field 'bankCard'", LinearLayout.class);
    target.bankCardItem = Utils.findRequiredViewAsType(source, R.id.bankCardItem, "field 'bankCardItem'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MybankCardActivity target = this.target;
    // A second call throws rather than returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes the guard above fire on any later call.
    this.target = null;

    target.tiedCardImmediately = null;
    target.editBankCard = null;
    target.emptyBankCard = null;
    target.bankType = null;
    target.bankView = null;
    target.cardSLastFourDigit = null;
    target.alipayView = null;
    target.alipayLastFourDigit = null;
    target.untie = null;
    target.bankCard = null;
    target.bankCardItem = null;
  }
}
