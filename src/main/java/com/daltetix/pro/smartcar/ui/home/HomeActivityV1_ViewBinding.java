/*
 * Connects the four annotated view fields of HomeActivityV1 to views found by id, and unbind later
 * clears them again. The one-argument constructor searches the activity's window decor view, while
 * the two-argument one searches any root view it is given.
 */
package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;
import com.google.android.material.tabs.TabLayout;

public class HomeActivityV1_ViewBinding implements Unbinder {
  private HomeActivityV1 target;

  @UiThread
  public HomeActivityV1_ViewBinding(HomeActivityV1 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivityV1_ViewBinding(HomeActivityV1 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent or the view has a different type, so the
    // layout and the field types must match.
    target.mHomeViewpager = Utils.findRequiredViewAsType(source, R.id.home_viewpager, "field 'mHomeViewpager'", ViewPager.class);
    target.mHomeTabLayout = Utils.findRequiredViewAsType(source, R.id.home_tab, "field 'mHomeTabLayout'", TabLayout.class);
    target.share = Utils.findRequiredViewAsType(source, R.id.share, "field 'share'", ImageView.class);
    target.notiveContentView = Utils.findRequiredViewAsType(source, R.id.tv_notice_content, "field 'notiveContentView'", TextView.class);
  }

  @Override
  public void unbind() {
    HomeActivityV1 target = this.target;
    // unbind works only once: target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHomeViewpager = null;
    target.mHomeTabLayout = null;
    target.share = null;
    target.notiveContentView = null;
  }
}
