/*
 * Stand-in for libphonenumber's short-number metadata lookup under an obfuscated name: hands on
 * to the served library's short-number source.
 */
package com.google.a.a;

import com.google.i18n.phonenumbers.Phonemetadata;
import com.google.i18n.phonenumbers.metadata.DefaultMetadataDependenciesProvider;

final class d {
    private d() {
    }

    /** Null for an unknown region. */
    static com.google.a.a.b.a.b a(String regionCode) {
        if (regionCode == null) {
            return null;
        }
        Phonemetadata.PhoneMetadata metadata;
        try {
            metadata = DefaultMetadataDependenciesProvider.getInstance().getShortNumberMetadataSource().getMetadataForRegion(regionCode);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return metadata == null ? null : new com.google.a.a.b.a.b(metadata);
    }
}
