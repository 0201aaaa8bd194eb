/*
 * Checks k.a().a(number, region) against fixed expected answers. For a list of numbers and
 * regions, it also checks that k.a().a gives the same result as
 * ShortNumberInfo.connectsToEmergencyNumber from libphonenumber. The assertion message names the
 * number and region of any case that differs.
 */
package com.galtenia.safedriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.a.a.k;
import com.google.i18n.phonenumbers.ShortNumberInfo;

import org.junit.Test;

public class EmergencyNumberTest {
    @Test
    public void answersAsTheLibraryDoes() {
        assertTrue(k.a().a("112", "DE"));
        assertTrue(k.a().a("911", "US"));
        assertFalse(k.a().a("12345", "DE"));
        assertFalse(k.a().a("+112", "DE"));
        assertFalse(k.a().a("112", "ZZ"));
        assertTrue(k.a().a("1123", "DE"));
        // The cases mix plain short numbers, an unknown region code, a leading plus and strings
        // containing non-digit characters; each must give the same answer from both calls.
        String[][] cases = {{"112", "DE"}, {"911", "US"}, {"12345", "DE"}, {"+112", "DE"}, {"112", "ZZ"}, {"1123", "DE"},
                {"1903", "BR"}, {"1901", "BR"}, {"1331", "CL"}, {"1181", "NI"}, {"tel: 112.", "DE"}, {"112/x9", "DE"}};
        for (String[] c : cases) {
            assertEquals(c[0] + " in " + c[1], ShortNumberInfo.getInstance().connectsToEmergencyNumber(c[0], c[1]), k.a().a(c[0], c[1]));
        }
        assertFalse(k.a().a("1903", "BR"));
    }
}
