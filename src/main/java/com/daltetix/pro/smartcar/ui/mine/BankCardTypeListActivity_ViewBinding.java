/*
 * Connects the card list field of BankCardTypeListActivity to the RecyclerView with id
 * bankCardList, and clears it in unbind.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class BankCardTypeListActivity_ViewBinding implements Unbinder {
  private BankCardTypeListActivity target;

  public BankCardTypeListActivity_ViewBinding(BankCardTypeListActivity target) {
    // Without an explicit root, the lookup starts at the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BankCardTypeListActivity_ViewBinding(BankCardTypeListActivity target, View source) {
    this.target = target;

    target.bankCardList = Utils.findRequiredViewAsType(source, R.id.bankCardList, "field 'bankCardList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BankCardTypeListActivity target = this.target;
    // Clearing target first makes a repeated unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bankCardList = null;
  }
}
