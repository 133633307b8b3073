/*
 * Finds the balance text, option grid, WeChat and Alipay boxes, agreement link and recharge button
 * in a source view and stores them in ToRechargeActivity's fields. Unbind clears the fields again,
 * and after that the activity's listeners must no longer use them.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class ToRechargeActivity_ViewBinding implements Unbinder {
  private ToRechargeActivity target;

  public ToRechargeActivity_ViewBinding(ToRechargeActivity target) {
    // The one-argument form searches the activity's whole decor view, so each bound id must sit
    // somewhere in that window's hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public ToRechargeActivity_ViewBinding(ToRechargeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout and the
    // field types must match.
    target.feicoin = Utils.findRequiredViewAsType(source, R.id.feicoin, "field 'feicoin'", TextView.class);
    target.topUpOptions = Utils.findRequiredViewAsType(source, R.id.topUpOptions, "field 'topUpOptions'", RecyclerView.class);
    target.wechat = Utils.findRequiredViewAsType(source, R.id.wechat, "field 'wechat'", CheckBox.class);
    target.alipay = Utils.findRequiredViewAsType(source, R.id.alipay, "field 'alipay'", CheckBox.class);
    target.rechargeAgreement = Utils.findRequiredViewAsType(source, R.id.rechargeAgreement, "field 'rechargeAgreement'", TextView.class);
    target.recharge = Utils.findRequiredViewAsType(source, R.id.recharge, "field 'recharge'", Button.class);
  }

  @Override
  public void unbind() {
    ToRechargeActivity target = this.target;
    // Clearing this.target before the fields makes a repeated unbind throw instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feicoin = null;
    target.topUpOptions = null;
    target.wechat = null;
    target.alipay = null;
    target.rechargeAgreement = null;
    target.recharge = null;
  }
}
