/*
 * Its content is only a spinner and it is not cancelable, so the code that shows it must also
 * dismiss it.
 */
package com.zenrira.yixun.config;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A progress spinner shown while a request is under way.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
