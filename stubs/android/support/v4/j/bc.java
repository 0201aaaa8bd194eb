/*
 * Stand-in for the support library's API 21 window-insets helper that ba uses beside bb.
 */
package android.support.v4.j;

import android.annotation.TargetApi;
import android.view.WindowInsets;

@TargetApi(21)
class bc {
    public static boolean a(Object windowInsets) {
        return ((WindowInsets) windowInsets).isConsumed();
    }
}
