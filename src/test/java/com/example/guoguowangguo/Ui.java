package com.example.guoguowangguo;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import backend.Backend;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: waiting for the backend's answers on the main looper, and finding views by their text. */
public class Ui {

    /** Runs the main looper (its clock 100 ms a step) until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Lets every request the screen sent get its answer and every delayed step run. */
    public static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** The first view under root whose text is the given text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the button with that text in the dialog shown last. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), text).performClick();
    }

    /** Scrolls the list to its end and pulls it up, as a finger does to load the next page. */
    public static void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(200);
        }
        long t = SystemClock.uptimeMillis();
        int bottom = view.getHeight() - 1;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, bottom, 0));
        for (int y = bottom - 20; y >= bottom - 600; y -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, bottom - 600, 0));
    }

    /** Pulls the list up while the backend is down, then starts it again: true when the pull ended. */
    public static boolean pullEndsWithTheBackendDown(PullToRefreshListView view) throws Exception {
        Backend.stop();
        try {
            pullUp(view);
            settle();
            return !view.isRefreshing();
        } finally {
            Backend.start();
        }
    }
}
