/* Stand-in for Google UMP, the User Messaging Platform (not served): a plain replacement that lets the app run. See README. */
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
