package com.daltetix.pro.smartcar.ui.home;

import android.view.View;
import android.widget.TextView;

/**
 * Click listener for one of the two panel-side options in DriveActivity's setup window: holds both
 * option views, the side this option stands for and both marks, and forwards every click to
 * DriveActivity.choosePanelSide.
 */
public final class PanelSideClickListener implements View.OnClickListener {
   private final TextView leftView;
   private final TextView rightView;
   private final int side;
   private final TextView leftMarkView;
   private final TextView rightMarkView;

   public PanelSideClickListener(TextView leftView, TextView rightView, int side, TextView leftMarkView, TextView rightMarkView) {
      this.leftView = leftView;
      this.rightView = rightView;
      this.side = side;
      this.leftMarkView = leftMarkView;
      this.rightMarkView = rightMarkView;
   }

   @Override
   public final void onClick(View view) {
      DriveActivity.choosePanelSide(this.leftView, this.rightView, this.side, this.leftMarkView, this.rightMarkView, view);
   }
}
