/*
 * Static bridge that casts an untyped object to WindowInsets and calls one of its system-window
 * methods, so each method throws ClassCastException for any other type.
 */
package android.support.v4.j;

import android.annotation.TargetApi;
import android.view.WindowInsets;

@TargetApi(20)
class bb {
    public static Object a(Object windowInsets) {
        // Returns a new WindowInsets; the argument itself is left unchanged.
        return ((WindowInsets) windowInsets).consumeSystemWindowInsets();
    }

    public static Object a(Object windowInsets, int left, int top, int right, int bottom) {
        return ((WindowInsets) windowInsets).replaceSystemWindowInsets(left, top, right, bottom);
    }

    public static int b(Object windowInsets) {
        return ((WindowInsets) windowInsets).getSystemWindowInsetBottom();
    }

    public static int c(Object windowInsets) {
        return ((WindowInsets) windowInsets).getSystemWindowInsetLeft();
    }

    public static int d(Object windowInsets) {
        return ((WindowInsets) windowInsets).getSystemWindowInsetRight();
    }

    public static int e(Object windowInsets) {
        return ((WindowInsets) windowInsets).getSystemWindowInsetTop();
    }
}
