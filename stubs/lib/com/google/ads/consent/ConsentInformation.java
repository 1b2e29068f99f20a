// Stand-in for the Consent SDK (not served): outside the EEA unless a test says otherwise, no network.
// Answers from its own state: the location (set by a test), the stored status, or a failure.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    private static ConsentInformation instance;
    private boolean inEea;
    private String failure;
    private ConsentStatus status = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) instance = new ConsentInformation();
        return instance;
    }

    /** For tests: a fresh state (outside the EEA, UNKNOWN, no failure). */
    public static synchronized void reset() {
        instance = null;
    }

    public void setRequestLocationInEea(boolean inEea) {
        this.inEea = inEea;
    }

    /** For tests: the next updates fail with this reason (null: they succeed). */
    public void setFailure(String failure) {
        this.failure = failure;
    }

    public void setConsentStatus(ConsentStatus status) {
        this.status = status;
    }

    /** The app never tags its user as under the age of consent. */
    public boolean isTaggedForUnderAgeOfConsent() {
        return false;
    }

    /**
     * False by default here; the SDK answers true while the location is unknown.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return inEea;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure != null) listener.onFailedToUpdateConsentInfo(failure);
            else listener.onConsentInfoUpdated(status);
        });
    }
}
