/*
 * Declares phone metadata lookups by country calling code and by region code.
 */
package com.google.a.a;

import com.google.i18n.phonenumbers.Phonemetadata;

interface e
{
    public Phonemetadata.PhoneMetadata a(int countryCode);

    public Phonemetadata.PhoneMetadata a(String regionCode);
}
