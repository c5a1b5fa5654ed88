package app.core;

/** The ad consent form of a launch. */
public class ConsentForm {
    /** Told when the form is done; formShown is false when no form could be had. */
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
