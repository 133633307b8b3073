/*
 * Finds MyShareActivity's QR image, name, referral label, copy button and avatar in a root view,
 * by default the window's decor view, and assigns them to its fields. The copy button also gets a
 * click handler calling copyRefferNoClick. unbind nulls the fields, detaches that handler, and
 * throws IllegalStateException if called twice.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class MyShareActivity_ViewBinding implements Unbinder {
  private MyShareActivity target;

  private View view7f0902d9;

  public MyShareActivity_ViewBinding(MyShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyShareActivity_ViewBinding(final MyShareActivity target, View source) {
    this.target = target;

    View view;
    target.mCodeView = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCodeView'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.refferNoView = Utils.findRequiredViewAsType(source, R.id.tv_reffer_no, "field 'refferNoView'", TextView.class);
    // One lookup serves both the copyView field and the click handler; castView then checks that
    // it is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_copy, "field 'copyView' and method 'copyRefferNoClick'");
    target.copyView = Utils.castView(view, R.id.tv_copy, "field 'copyView'", TextView.class);
    // Kept so unbind can remove the listener after the field itself is cleared.
    view7f0902d9 = view;
    // Debounced, so a fast double tap copies and shows the tip once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyRefferNoClick();
      }
    });
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCodeView = null;
    target.name = null;
    target.refferNoView = null;
    target.copyView = null;
    target.avatarView = null;

    // Detaching the listener drops its hold on the activity.
    view7f0902d9.setOnClickListener(null);
    view7f0902d9 = null;
  }
}
