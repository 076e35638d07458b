/*
 * Small working replacement for the AlertView library (com.bigkoo.alertview), written for this
 * project from the calls the app makes. It is not the original library.
 * The alert is a plain android.app.Dialog with a title, a message and one button per entry.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AlertView {

    public enum Style {
        Alert
    }

    /** Position reported for the cancel button. */
    private static final int CANCELPOSITION = -1;

    private static final int COLOR_NORMAL = 0xFF007AFF;
    private static final int COLOR_DESTRUCTIVE = 0xFFFF3B30;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;

    private final Context mContext;
    private final String mTitle;
    private final String mMsg;
    private final String mCancel;
    private final List<String> mDestructive = new ArrayList<String>();
    private final List<String> mOthers = new ArrayList<String>();
    private final Style mStyle;
    private final OnItemClickListener mListener;
    private Dialog mDialog;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mTitle = title;
        mMsg = msg;
        mCancel = cancel;
        if (destructive != null) {
            for (String s : destructive) {
                mDestructive.add(s);
            }
        }
        if (others != null) {
            for (String s : others) {
                mOthers.add(s);
            }
        }
        mContext = context;
        // The style is stored but never read, and Alert is the only constant here, so this stub
        // cannot give the library's bottom ActionSheet style.
        mStyle = style;
        mListener = onItemClickListener;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = buildDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The library lays the alert out as a view over the activity's content. This stub uses a
     * Dialog, so a test can reach its buttons through ShadowDialog.getLatestDialog, as
     * Ui.tapInDialog does.
     */
    private Dialog buildDialog() {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(10));
        root.setBackgroundDrawable(background);

        LinearLayout header = new LinearLayout(mContext);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER_HORIZONTAL);
        header.setPadding(dp(16), dp(16), dp(16), dp(16));
        if (mTitle != null) {
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setGravity(Gravity.CENTER);
            title.getPaint().setFakeBoldText(true);
            header.addView(title);
        }
        if (mMsg != null) {
            TextView msg = new TextView(mContext);
            msg.setText(mMsg);
            msg.setTextColor(0xFF444444);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            msg.setGravity(Gravity.CENTER);
            msg.setPadding(0, dp(8), 0, 0);
            header.addView(msg);
        }
        root.addView(header);

        // 按钮顺序：destructive、others、最后是取消；位置号见 OnItemClickListener
        List<String> texts = new ArrayList<String>();
        List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; i < mDestructive.size(); i++) {
            texts.add(mDestructive.get(i));
            positions.add(i);
        }
        for (int i = 0; i < mOthers.size(); i++) {
            texts.add(mOthers.get(i));
            positions.add(mDestructive.size() + i);
        }
        if (mCancel != null) {
            texts.add(mCancel);
            positions.add(CANCELPOSITION);
        }

        // 两个以内的按钮横排，多于两个竖排
        boolean horizontal = texts.size() <= 2;
        root.addView(divider(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // 横排时取消按钮放在左边
        if (horizontal && mCancel != null && texts.size() == 2) {
            texts.add(0, texts.remove(1));
            positions.add(0, positions.remove(1));
        }
        for (int i = 0; i < texts.size(); i++) {
            if (i > 0) {
                buttons.addView(horizontal ? divider(1, ViewGroup.LayoutParams.MATCH_PARENT)
                        : divider(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            int position = positions.get(i);
            TextView button = makeButton(texts.get(i), position);
            LinearLayout.LayoutParams params = horizontal
                    ? new LinearLayout.LayoutParams(0, dp(48), 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            buttons.addView(button, params);
        }
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    private TextView makeButton(String text, final int position) {
        TextView button = new TextView(mContext);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        boolean destructive = position >= 0 && position < mDestructive.size();
        button.setTextColor(destructive ? COLOR_DESTRUCTIVE : COLOR_NORMAL);
        // The library makes CANCELPOSITION a public constant. Here it is private, so code outside
        // this class sees a cancel tap only as position -1.
        if (position == CANCELPOSITION) {
            button.getPaint().setFakeBoldText(true);
        }
        button.setClickable(true);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onItemClick(AlertView.this, position);
                }
            }
        });
        return button;
    }

    private View divider(int width, int height) {
        View line = new View(mContext);
        line.setBackgroundColor(COLOR_DIVIDER);
        line.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return line;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
