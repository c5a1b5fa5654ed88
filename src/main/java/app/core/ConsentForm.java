/*
 * Carries one fixed flag saying whether the consent form was shown; Listener passes the same flag
 * on when the form is dismissed.
 */
package app.core;

/** The ad consent form of a launch. */
public class ConsentForm {
    public interface Listener {
        void onConsentFormDismissed(boolean formShown);
    }

    private final boolean shown;

    ConsentForm(boolean shown) {
        this.shown = shown;
    }

    public boolean isShown() {
        return shown;
    }
}
