/*
 * Routes the result of a consent-info update for BeginActivity. Outside the EEA-or-unknown region,
 * content reloads with true. Inside it, UNKNOWN status loads the consent form, NON_PERSONALIZED
 * reloads with false and PERSONALIZED reloads with true. A failed update reloads with false.
 */
package app.cast;

import com.alsavel.pvp.android.activities.BeginActivity;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ConsentStatusListener implements ConsentInfoUpdateListener {
    public final BeginActivity activity;

    public ConsentStatusListener(BeginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        boolean inEeaOrUnknown = ConsentInformation.getInstance(activity.getBaseContext()).isRequestLocationInEeaOrUnknown();
        if (inEeaOrUnknown) {
            switch (consentStatus) {
                case UNKNOWN:
                    BeginActivity.loadConsentForm(activity);
                    break;
                case NON_PERSONALIZED:
                    BeginActivity.reloadContent(activity, false);
                    break;
                case PERSONALIZED:
                    BeginActivity.reloadContent(activity, true);
                    break;
                // Any other status triggers neither a reload nor the form.
                default:
                    break;
            }
        } else {
            BeginActivity.reloadContent(activity, true);
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String errorDescription) {
        BeginActivity.reloadContent(activity, false);
    }
}
