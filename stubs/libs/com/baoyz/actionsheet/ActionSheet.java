/*
 * Small working replacement for the ActionSheet library (com.baoyz.actionsheet), written for this
 * project from the calls the app makes. It is not the original library.
 * The sheet is a plain android.app.Dialog at the bottom of the screen: one button per title and a
 * separate cancel button below them. The FragmentManager the callers pass is not needed for that.
 */
package com.baoyz.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final int COLOR_BUTTON = 0xFF007AFF;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;

    private final Context mContext;
    private final String mCancelTitle;
    private final String[] mOtherTitles;
    private final boolean mCancelableOnTouchOutside;
    private final ActionSheetListener mListener;
    private Dialog mDialog;
    // 点了某个选项时为 false，其余关闭方式（取消按钮、返回键、点外面）都算取消
    private boolean mCancelled = true;

    private ActionSheet(Context context, String cancelTitle, String[] otherTitles,
                        boolean cancelableOnTouchOutside, ActionSheetListener listener) {
        mContext = context;
        mCancelTitle = cancelTitle;
        mOtherTitles = otherTitles != null ? otherTitles : new String[0];
        mCancelableOnTouchOutside = cancelableOnTouchOutside;
        mListener = listener;
    }

    /**
     * The library's ActionSheet is a Fragment added through this FragmentManager, but this stub
     * ignores the argument and builds the sheet as a Dialog.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mCancelButtonTitle;
        private String[] mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            ActionSheet actionSheet = new ActionSheet(mContext, mCancelButtonTitle, mOtherButtonTitles,
                    mCancelableOnTouchOutside, mListener);
            actionSheet.showDialog();
            return actionSheet;
        }
    }

    /**
     * The library puts the sheet's view inside the activity's window. Here it is a Dialog, which
     * Robolectric records, so a test reaches its buttons through ShadowDialog.getLatestDialog, as
     * Ui.tapInDialog does.
     */
    private void showDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(10), dp(10), dp(10), dp(10));

        LinearLayout others = new LinearLayout(mContext);
        others.setOrientation(LinearLayout.VERTICAL);
        others.setBackgroundDrawable(roundedWhite());
        for (int i = 0; i < mOtherTitles.length; i++) {
            if (i > 0) {
                View line = new View(mContext);
                line.setBackgroundColor(COLOR_DIVIDER);
                others.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            final int index = i;
            TextView button = makeButton(mOtherTitles[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCancelled = false;
                    mDialog.dismiss();
                    if (mListener != null) {
                        mListener.onOtherButtonClick(ActionSheet.this, index);
                    }
                }
            });
            others.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        }
        root.addView(others, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (mCancelTitle != null) {
            TextView cancel = makeButton(mCancelTitle);
            cancel.getPaint().setFakeBoldText(true);
            cancel.setBackgroundDrawable(roundedWhite());
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            params.topMargin = dp(8);
            root.addView(cancel, params);
        }

        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (mListener != null) {
                    mListener.onDismiss(ActionSheet.this, mCancelled);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog = dialog;
        dialog.show();
    }

    private TextView makeButton(String text) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(COLOR_BUTTON);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setClickable(true);
        return button;
    }

    private GradientDrawable roundedWhite() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        return background;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
