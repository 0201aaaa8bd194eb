package com.google.a.a;

import com.google.a.a.b.a;

/**
 * Two lookups with the same result type, keyed by numeric country code or by region code.
 */
interface e
{
    public a.b a(int countryCode);

    public a.b a(String regionCode);
}
