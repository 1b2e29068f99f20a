// Stand-in for the Consent SDK (not served): outside the EEA unless a test says otherwise, no network.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
