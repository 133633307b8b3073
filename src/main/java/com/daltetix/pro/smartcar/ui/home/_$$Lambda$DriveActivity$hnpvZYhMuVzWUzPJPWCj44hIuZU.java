package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener that holds four TextViews and an int, and forwards every click to
 * DriveActivity._lambda$setupWindow$13.
 */
public final class _$$Lambda$DriveActivity$hnpvZYhMuVzWUzPJPWCj44hIuZU implements View.OnClickListener {
   private final TextView f$0;
   private final TextView f$1;
   private final int f$2;
   private final TextView f$3;
   private final TextView f$4;

   public _$$Lambda$DriveActivity$hnpvZYhMuVzWUzPJPWCj44hIuZU(TextView firstView, TextView secondView, int value, TextView thirdView, TextView fourthView) {
      this.f$0 = firstView;
      this.f$1 = secondView;
      this.f$2 = value;
      this.f$3 = thirdView;
      this.f$4 = fourthView;
   }

   @Override
   public final void onClick(View view) {
      // Arguments are passed in constructor order, f$0 through f$4, followed by the clicked view.
      DriveActivity._lambda$setupWindow$13(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, view);
   }
}
