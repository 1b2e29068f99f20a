/*
 * Listener for the consent form used by BeginActivity. Closing the form reloads content with true
 * only for PERSONALIZED consent, and a form error reloads with false. When the form reports itself
 * loaded, this code shows the form's dialog itself, reading the form's load state, context,
 * listener and dialog directly. Any reason the dialog cannot be shown is sent to the form's own
 * listener as an error.
 */
package app.cast;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.alsavel.pvp.android.activities.BeginActivity;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentForm$3;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

public class ConsentFormCallback extends ConsentFormListener {
    public final BeginActivity activity;

    public ConsentFormCallback(BeginActivity beginActivity) {
        activity = beginActivity;
    }

    @Override
    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean isUserPrefersAdFree) {
        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
            BeginActivity.reloadContent(activity, true);
        } else {
            BeginActivity.reloadContent(activity, false);
        }
    }

    @Override
    public void onConsentFormError(String errorDescription) {
        BeginActivity.reloadContent(activity, false);
    }

    // Shows the loaded form, or reports why it cannot be shown
    @Override
    public void onConsentFormLoaded() {
        ConsentForm form = activity.consentForm;
        ConsentFormListener listener;
        String error;
        // Three cases end in the single onConsentFormError call at the bottom: a form not in the
        // LOADED state, a user tagged under the age of consent, or a dialog that is not showing
        // after show().
        if (form.loadState != ConsentForm.LoadState.LOADED) {
            listener = form.listener;
            error = "Consent form is not ready to be displayed.";
        } else {
            ConsentInformation information = ConsentInformation.getInstance(form.context);
            boolean underAge;
            synchronized (information) {
                underAge = information.isTaggedForUnderAgeOfConsent();
            }
            if (underAge) {
                listener = form.listener;
                error = "Error: tagged for under age of consent";
            } else {
                // The form fills the window.
                form.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                form.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The form's show listener is attached before show(), so it is already in place
                // when the dialog appears.
                form.dialog.setOnShowListener(new ConsentForm$3(form));
                form.dialog.show();
                if (form.dialog.isShowing()) {
                    return;
                }
                listener = form.listener;
                error = "Consent form could not be displayed.";
            }
        }
        listener.onConsentFormError(error);
    }

    @Override
    public void onConsentFormOpened() {
    }
}
