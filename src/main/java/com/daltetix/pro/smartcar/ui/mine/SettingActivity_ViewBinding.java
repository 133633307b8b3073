/*
 * Finds the settings list and the sign-out button in a source view and stores them in
 * SettingActivity's fields. It clears those fields again on unbind, following ButterKnife's
 * Unbinder contract; the activity must not touch these fields after unbind.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.settingList = Utils.findRequiredViewAsType(source, R.id.settingList, "field 'settingList'", RecyclerView.class);
    target.signOut = Utils.findRequiredViewAsType(source, R.id.signOut, "field 'signOut'", Button.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // Unbind may run only once. Setting this.target to null before clearing the fields makes a
    // second call find null and throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingList = null;
    target.signOut = null;
  }
}
