/*
 * Wraps an untyped window-insets object and forwards each query to one strategy picked by platform
 * level when the class loads. Level 21 and up gets b, level 20 gets a, and lower levels get c,
 * which answers 0, false or null for everything. a hands the stored object to bb, which casts it
 * to WindowInsets; b inherits that and routes only f to bc. Methods that produce changed insets
 * return a new ba around the result, or null under c, and leave this one as it was.
 */
package android.support.v4.j;

import android.os.Build;

public class ba {
    /**
     * Set once by the static initializer and shared by every instance.
     */
    private static d a;
    /**
     * The platform insets object, held as Object and cast only inside bb; it may be null, which
     * equals and hashCode handle.
     */
    private final Object b;

    private static class a extends c {
        a() {
        }

        @Override
        public ba a(Object windowInsets) {
            return new ba(bb.a(windowInsets));
        }

        @Override
        public ba a(Object windowInsets, int left, int top, int right, int bottom) {
            return new ba(bb.a(windowInsets, left, top, right, bottom));
        }

        @Override
        public int b(Object windowInsets) {
            return bb.b(windowInsets);
        }

        @Override
        public int c(Object windowInsets) {
            return bb.c(windowInsets);
        }

        @Override
        public int d(Object windowInsets) {
            return bb.d(windowInsets);
        }

        @Override
        public int e(Object windowInsets) {
            return bb.e(windowInsets);
        }
    }

    private static class b extends a {
        b() {
        }

        @Override
        public boolean f(Object windowInsets) {
            return bc.a(windowInsets);
        }
    }

    private static class c implements d {
        c() {
        }

        @Override
        public ba a(Object windowInsets) {
            return null;
        }

        @Override
        public ba a(Object windowInsets, int left, int top, int right, int bottom) {
            return null;
        }

        @Override
        public int b(Object windowInsets) {
            return 0;
        }

        @Override
        public int c(Object windowInsets) {
            return 0;
        }

        @Override
        public int d(Object windowInsets) {
            return 0;
        }

        @Override
        public int e(Object windowInsets) {
            return 0;
        }

        @Override
        public boolean f(Object windowInsets) {
            return false;
        }
    }

    private interface d {
        ba a(Object windowInsets);

        ba a(Object windowInsets, int left, int top, int right, int bottom);

        int b(Object windowInsets);

        int c(Object windowInsets);

        int d(Object windowInsets);

        int e(Object windowInsets);

        boolean f(Object windowInsets);
    }

    static {
        // Tested from the highest level down: level 23 gets b, level 20 gets a, level 19 gets c.
        if (Build.VERSION.SDK_INT >= 21) {
            a = new b();
        } else if (Build.VERSION.SDK_INT >= 20) {
            a = new a();
        } else {
            a = new c();
        }
    }

    ba(Object insets) {
        b = insets;
    }

    /**
     * Null in gives null out, so this factory never builds a wrapper around null.
     */
    static ba a(Object insets) {
        return insets == null ? null : new ba(insets);
    }

    static Object a(ba insets) {
        return insets == null ? null : insets.b;
    }

    /**
     * Left inset comes from strategy method c, which bb maps to the left edge; the letters do not
     * line up with edges, e.g. d() goes to strategy b, which bb maps to the bottom.
     */
    public int a() {
        return a.c(this.b);
    }

    public ba a(int left, int top, int right, int bottom) {
        return a.a(this.b, left, top, right, bottom);
    }

    public int b() {
        return a.e(this.b);
    }

    public int c() {
        return a.d(this.b);
    }

    public int d() {
        return a.b(this.b);
    }

    public boolean e() {
        return a.f(this.b);
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        // Equal when both wrapped objects are equal or both are null; the same reference is equal
        // at once.
        if (this != o) {
            if (o == null || getClass() != o.getClass()) {
                z = false;
            } else {
                ba other = (ba) o;
                if (this.b != null) {
                    z = this.b.equals(other.b);
                } else if (other.b != null) {
                    z = false;
                }
            }
        }
        return z;
    }

    public ba f() {
        return a.a(this.b);
    }

    @Override
    public int hashCode() {
        return this.b == null ? 0 : this.b.hashCode();
    }
}
