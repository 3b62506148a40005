/*
 * Small helpers the screens share: navigation that hops to the main thread, short toasts and the
 * common sub-page set-up.
 */
package com.zenrira.yixun.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;
import android.widget.Toast;

import com.yxrj.lrsd.R;

public class AppUtils {
    /**
     * Opens the given screen, finishing the caller when asked. Safe to call from a network
     * callback: the work is done on the main thread.
     */
    public static void navigateTo(Activity activity, Class<? extends Activity> target, boolean finish) {
        activity.runOnUiThread(() -> {
            activity.startActivity(new Intent(activity, target));
            if (finish) {
                activity.finish();
            }
        });
    }

    /**
     * Must run on the main thread; network callbacks wrap it in runOnUiThread, as LoginActivity
     * does.
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The set-up every sub-page shares: a translucent status bar and a back_icon that finishes the
     * page.
     */
    public static void initPage(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Must come after setContentView, and the layout must hold a back_icon view, or
        // findViewById returns null here.
        activity.findViewById(R.id.back_icon).setOnClickListener(v -> activity.finish());
    }
}
