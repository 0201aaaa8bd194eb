/*
 * Stand-in for libphonenumber's package-private short-number metadata lookup, which
 * com.google.a.a.k uses: hands on to the served library's short-number source.
 */
package com.google.a.a;

import com.google.i18n.phonenumbers.Phonemetadata;
import com.google.i18n.phonenumbers.metadata.DefaultMetadataDependenciesProvider;

final class d {
    private d() {
    }

    /** Null for an unknown region. */
    static Phonemetadata.PhoneMetadata getShortNumberMetadataForRegion(String regionCode) {
        if (regionCode == null) {
            return null;
        }
        try {
            return DefaultMetadataDependenciesProvider.getInstance().getShortNumberMetadataSource().getMetadataForRegion(regionCode);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
