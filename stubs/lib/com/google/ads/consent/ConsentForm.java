// Stand-in for the Consent SDK (not served): outside the EEA unless a test says otherwise, no network.
// The form is a dialog with one button per ads option; a choice stores the status and closes it.
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import java.net.URL;

public class ConsentForm {
    public enum LoadState {
        NOT_READY,
        LOADED
    }

    public final Context context;
    public final ConsentFormListener listener;
    public final Dialog dialog;
    public LoadState loadState = LoadState.NOT_READY;

    private ConsentForm(Builder builder) {
        context = builder.context;
        listener = builder.listener != null ? builder.listener : new ConsentFormListener() {
        };
        dialog = new Dialog(context);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        if (builder.personalized) buttons.addView(choice(ConsentStatus.PERSONALIZED, "Personalized ads"));
        if (builder.nonPersonalized) buttons.addView(choice(ConsentStatus.NON_PERSONALIZED, "Non-personalized ads"));
        dialog.setContentView(buttons);
    }

    private Button choice(ConsentStatus status, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            ConsentInformation.getInstance(context).setConsentStatus(status);
            dialog.dismiss();
            listener.onConsentFormClosed(status, false);
        });
        return button;
    }

    /**
     * Loaded at once here; the SDK fetches the form and may call onConsentFormError.
     */
    public void load() {
        loadState = LoadState.LOADED;
        listener.onConsentFormLoaded();
    }

    public static class Builder {
        private final Context context;
        private ConsentFormListener listener;
        private boolean personalized, nonPersonalized;

        /**
         * privacyUrl is ignored here, unlike the SDK, whose form links to it.
         */
        public Builder(Context context, URL privacyUrl) {
            this.context = context;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
