/*
 * Small working replacement for the AlertView library (com.bigkoo.alertview), written for this
 * project from the calls the app makes. It is not the original library.
 */
package com.bigkoo.alertview;

/**
 * Told which button of an AlertView was tapped: destructive buttons first (0, 1, ...), then the
 * other buttons, and -1 for the cancel button. The first argument is the AlertView.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
