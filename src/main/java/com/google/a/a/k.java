package com.google.a.a;

import com.google.a.a.a.a;
import com.google.a.a.a.b;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class k
{
    private static final Logger a = Logger.getLogger(k.class.getName());
    private static final k b_3 = new k(b.a());
    /**
     * Regions in this set always get strict matching, even when the lenient check is requested.
     */
    private static final Set<String> c = new HashSet<>();
    private final a d_2;
    private final Map<Integer, List<String>> e;

    static {
        c.add("BR");
        c.add("CL");
        c.add("NI");
    }

    k(a numberValidator) {
        this.d_2 = numberValidator;
        this.e = b_2.a();
    }

    public static k a() {
        return b_3;
    }

    private boolean a(String number, String regionCode, boolean lenient)
    {
        number = h.a(number);
        boolean loose = false;
        // Returns false when h.b_3 matches at the start of the normalized number.
        if (h.b_3.matcher(number).lookingAt()) {
            return false;
        }
        com.google.a.a.b.a.b metadata = d.a(regionCode);
        // An unknown region, or metadata without k, gives false.
        if ((metadata == null) || (metadata.k == null)) {
            return false;
        }
        number = h.d(number);
        com.google.a.a.b.a.d rules = metadata.k;
        // these regions always use the strict match
        if ((lenient) && (!c.contains(regionCode)))
            loose = true;
        return this.d_2.a(number, rules, loose);
    }

    /**
     * The public check is lenient, except for the regions in c.
     */
    public boolean a(String number, String regionCode) {
        return a(number, regionCode, true);
    }
}
