/*
 * Connects the two view fields of AboutActivity to views found by id, and nulls them again in
 * unbind.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // With only the activity given, lookups start from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.aboutList = Utils.findRequiredViewAsType(source, R.id.aboutList, "field 'aboutList'", RecyclerView.class);
    target.versionView = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionView'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutList = null;
    target.versionView = null;
  }
}
