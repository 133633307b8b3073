// Stand-in for the Android tool-kit library, which no registry serves: builds styled text piece by piece.
package com.tamsiree.rxkit;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

public class RxTextTool {

    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    /** Each style setter styles the piece given last (to getBuilder or append). */
    public static class Builder {

        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        private CharSequence mPiece;
        private Integer mForegroundColor;
        private boolean mBold;
        private float mProportion = 1f;

        private Builder(CharSequence text) {
            mPiece = text;
        }

        public Builder append(CharSequence text) {
            commit();
            mPiece = text;
            return this;
        }

        public Builder setForegroundColor(int color) {
            mForegroundColor = color;
            return this;
        }

        public Builder setBold() {
            mBold = true;
            return this;
        }

        /** Text size of the piece relative to the view's (1.2f is 20% larger). */
        public Builder setProportion(float proportion) {
            mProportion = proportion;
            return this;
        }

        public void into(TextView textView) {
            commit();
            textView.setText(mText);
        }

        private void commit() {
            if (mPiece == null) {
                return;
            }
            int start = mText.length();
            mText.append(mPiece);
            int end = mText.length();
            if (mForegroundColor != null) {
                mText.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mBold) {
                mText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (mProportion != 1f) {
                mText.setSpan(new RelativeSizeSpan(mProportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mPiece = null;
            mForegroundColor = null;
            mBold = false;
            mProportion = 1f;
        }
    }
}
