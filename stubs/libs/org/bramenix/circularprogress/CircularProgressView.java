/*
 * Small working replacement for the CircularProgress library's view
 * (org.bramenix.circularprogress.CircularProgressView), written for this project from the way the
 * app uses it (declared in layouts, cast after findViewById, shown and hidden). It is not the
 * original library. It is the platform's indeterminate spinning ProgressBar; the library's custom
 * attributes (see R in this package) are not read.
 */
package org.bramenix.circularprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressView extends ProgressBar {

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
