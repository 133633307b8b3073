/*
 * Assigns the seven view fields of a MyAccountActivity from its layout and sets them back to null
 * on unbind; it binds no click listeners. unbind works only once, since it clears its own target
 * and throws if that is already null.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class MyAccountActivity_ViewBinding implements Unbinder {
  private MyAccountActivity target;

  public MyAccountActivity_ViewBinding(MyAccountActivity target) {
    // Uses the activity window's decor view as the search root, so the ids are looked up across
    // the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public MyAccountActivity_ViewBinding(MyAccountActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not the given class; the quoted text
    // names the field in that error.
    target.more = Utils.findRequiredViewAsType(source, R.id.more, "field 'more'", LinearLayout.class);
    target.totalAssets = Utils.findRequiredViewAsType(source, R.id.totalAssets, "field 'totalAssets'", TextView.class);
    target.cumulativeIncome = Utils.findRequiredViewAsType(source, R.id.cumulativeIncome, "field 'cumulativeIncome'", TextView.class);
    target.availableBalance = Utils.findRequiredViewAsType(source, R.id.availableBalance, "field 'availableBalance'", TextView.class);
    target.amountPage = Utils.findRequiredViewAsType(source, R.id.amountPage, "field 'amountPage'", LinearLayout.class);
    target.withdraw = Utils.findRequiredViewAsType(source, R.id.withdraw, "field 'withdraw'", LinearLayout.class);
    target.listOfIncomeAndExpenditureDetails = Utils.findRequiredViewAsType(source, R.id.listOfIncomeAndExpenditureDetails, "field 'listOfIncomeAndExpenditureDetails'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MyAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.more = null;
    target.totalAssets = null;
    target.cumulativeIncome = null;
    target.availableBalance = null;
    target.amountPage = null;
    target.withdraw = null;
    target.listOfIncomeAndExpenditureDetails = null;
  }
}
