/*
 * Looks up each of the profile-editing screen's twelve views by id in a given view tree and
 * assigns it to the matching activity field, then clears the same fields on unbind. Each lookup
 * throws if the id is missing or the view has another type, so the layout and the field types must
 * agree.
 */
package com.daltetix.pro.smartcar.ui.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltetix.pro.smartcar.R;

public class EditInformationActivity_ViewBinding implements Unbinder {
  private EditInformationActivity target;

  public EditInformationActivity_ViewBinding(EditInformationActivity target) {
    // Searches the window's decor view, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public EditInformationActivity_ViewBinding(EditInformationActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception message when this lookup fails.
    target.headPortrait = Utils.findRequiredViewAsType(source, R.id.headPortrait, "field 'headPortrait'", LinearLayout.class);
    target.headPortraitIcon = Utils.findRequiredViewAsType(source, R.id.headPortraitIcon, "field 'headPortraitIcon'", ImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", LinearLayout.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nicknameView, "field 'nicknameView'", TextView.class);
    target.sexView = Utils.findRequiredViewAsType(source, R.id.sexView, "field 'sexView'", TextView.class);
    target.briefIntroduction = Utils.findRequiredViewAsType(source, R.id.briefIntroduction, "field 'briefIntroduction'", LinearLayout.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", LinearLayout.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", LinearLayout.class);
    target.birthdayView = Utils.findRequiredViewAsType(source, R.id.birthdayView, "field 'birthdayView'", TextView.class);
    target.changePassword = Utils.findRequiredViewAsType(source, R.id.changePassword, "field 'changePassword'", LinearLayout.class);
    target.area = Utils.findRequiredViewAsType(source, R.id.area, "field 'area'", LinearLayout.class);
    target.areaview = Utils.findRequiredViewAsType(source, R.id.areaview, "field 'areaview'", TextView.class);
  }

  @Override
  public void unbind() {
    EditInformationActivity target = this.target;
    // Unbinding twice throws. The target reference is dropped before the fields are nulled, so
    // this object no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headPortrait = null;
    target.headPortraitIcon = null;
    target.nickname = null;
    target.nicknameView = null;
    target.sexView = null;
    target.briefIntroduction = null;
    target.gender = null;
    target.birthday = null;
    target.birthdayView = null;
    target.changePassword = null;
    target.area = null;
    target.areaview = null;
  }
}
