/*
 * Created with the consent flags that were read when the form was requested, this listener decides
 * on dismissal how the launch continues.
 */
package com.zalrotra.weatherinterface;

import app.core.AppPreferences;
import app.core.ConsentForm;

/**
 * The consent form is done: the launch goes on. When no form could be shown while remote config
 * still asks for consent, the consent screen asks instead (result 190).
 */
final class ConsentListener implements ConsentForm.Listener {
    private final WeatherForecastActivity activity;
    private final boolean consentChecked;
    private final boolean showConsent;

    ConsentListener(WeatherForecastActivity activity, boolean consentChecked, boolean showConsent) {
        this.activity = activity;
        this.consentChecked = consentChecked;
        this.showConsent = showConsent;
    }

    @Override
    public void onConsentFormDismissed(boolean formShown) {
        // Only a form that was not shown, while consent is requested and not yet recorded, opens
        // the consent screen, and the launch then waits for that screen's result.
        if (!formShown && showConsent && !consentChecked) {
            WeatherForecastActivity.openConsentCheck(activity);
            return;
        }
        // consent_checked is written only when the form was actually shown; a form that was not
        // shown, when consent is not requested, lets the launch go on without writing it.
        if (formShown) {
            AppPreferences.getInstance().putBoolean(activity.getApplicationContext(), "consent_checked", true);
        }
        WeatherForecastActivity.startAfterConsent(activity);
    }
}
