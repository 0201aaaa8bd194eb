/*
 * Stand-in for libphonenumber's Phonemetadata under an obfuscated name: b wraps a region's
 * metadata, d a number description.
 */
package com.google.a.a.b;

import com.google.i18n.phonenumbers.Phonemetadata;

public final class a {
    private a() {
    }

    public static final class b {
        /** The emergency numbers, null when the region has none. */
        public final d k;

        public b(Phonemetadata.PhoneMetadata metadata) {
            this.k = metadata.hasEmergency() ? new d(metadata.getEmergency()) : null;
        }
    }

    public static final class d {
        public final Phonemetadata.PhoneNumberDesc desc;

        public d(Phonemetadata.PhoneNumberDesc desc) {
            this.desc = desc;
        }
    }
}
