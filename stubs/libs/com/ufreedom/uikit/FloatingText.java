/*
 * Small working replacement for the FloatingText library (com.ufreedom.uikit), written for this
 * project from the calls the app makes. It is not the original library.
 * attach2Window() adds a TextView to the activity's decor view; startFloating(view) places it
 * centred just above that view, floats it upward while fading it out, then removes it.
 */
package com.ufreedom.uikit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatingText {

    private static final long DURATION = 1000;
    private static final int RISE_DP = 80;

    private final Activity mActivity;
    private final int mTextColor;
    private final int mTextSize;
    private final String mTextContent;
    private TextView mTextView;

    private FloatingText(FloatingTextBuilder builder) {
        mActivity = builder.mActivity;
        mTextColor = builder.mTextColor;
        mTextSize = builder.mTextSize;
        mTextContent = builder.mTextContent;
    }

    public static class FloatingTextBuilder {
        private final Activity mActivity;
        private int mTextColor = 0xFFFF0000;
        private int mTextSize = 30;
        private String mTextContent = "";

        public FloatingTextBuilder(Activity activity) {
            mActivity = activity;
        }

        public FloatingTextBuilder textColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        /** Text size in pixels. */
        public FloatingTextBuilder textSize(int textSize) {
            mTextSize = textSize;
            return this;
        }

        public FloatingTextBuilder textContent(String textContent) {
            mTextContent = textContent;
            return this;
        }

        public FloatingText build() {
            return new FloatingText(this);
        }
    }

    /** Adds the (still invisible) text to the activity's window. */
    public void attach2Window() {
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        mTextView = new TextView(mActivity);
        mTextView.setText(mTextContent);
        mTextView.setTextColor(mTextColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setVisibility(View.INVISIBLE);
        decor.addView(mTextView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Floats the text up from above the given view. Needs attach2Window() first. */
    public void startFloating(final View anchor) {
        final TextView textView = mTextView;
        // 等文字测量完成后再定位
        textView.post(new Runnable() {
            @Override
            public void run() {
                int[] anchorPos = new int[2];
                int[] decorPos = new int[2];
                anchor.getLocationInWindow(anchorPos);
                ((View) textView.getParent()).getLocationInWindow(decorPos);
                float x = anchorPos[0] - decorPos[0] + (anchor.getWidth() - textView.getWidth()) / 2f;
                float y = anchorPos[1] - decorPos[1] - textView.getHeight();
                textView.setX(x);
                textView.setY(y);
                textView.setAlpha(1f);
                textView.setVisibility(View.VISIBLE);

                float rise = RISE_DP * mActivity.getResources().getDisplayMetrics().density;
                textView.animate()
                        .translationYBy(-rise)
                        .alpha(0f)
                        .setDuration(DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (textView.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) textView.getParent()).removeView(textView);
                                }
                            }
                        })
                        .start();
            }
        });
    }
}
