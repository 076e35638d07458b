/*
 * Small working replacement for the ViewBadger library (com.readystatesoftware.viewbadger),
 * written for this project from the calls the app makes. It is not the original library.
 * The badge is a TextView (white text on a red rounded background) laid over the top-right corner
 * of its target. On the first show the target is moved into a FrameLayout that takes the target's
 * place (same index, same layout params) in its parent; later badges for that target reuse it.
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    private final View mTarget;

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        int padding = dp(5);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(18));
        setMinHeight(dp(18));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF3B30);
        background.setCornerRadius(dp(9));
        setBackgroundDrawable(background);
    }

    public void show() {
        if (getParent() == null) {
            FrameLayout container = containerOf(mTarget);
            if (container == null) {
                return;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT);
            params.topMargin = dp(4);
            params.rightMargin = dp(4);
            container.addView(this, params);
        }
        setVisibility(View.VISIBLE);
    }

    /** Takes the badge off its target; show() puts it back. */
    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** The FrameLayout wrapping the target, made here the first time a badge needs it. */
    private static FrameLayout containerOf(View target) {
        if (target.getParent() instanceof BadgeContainer) {
            return (BadgeContainer) target.getParent();
        }
        if (!(target.getParent() instanceof ViewGroup)) {
            return null;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        BadgeContainer container = new BadgeContainer(target.getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Marks the FrameLayouts made by BadgeView, so a target is wrapped only once. */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
