/*
 * Holds GDPR applicability and the user's consent, shared by all plug-ins, and tells registered
 * listeners each time consent is set.
 */
package by.pellevan.med.plugins;

import by.pellevan.med.UserGdprConsent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PluginPrivacy {

    public interface ConsentListener {
        void onConsentChanged();
    }

    private final List<ConsentListener> _listeners = new CopyOnWriteArrayList<>();
    /**
     * null means applicability is not known yet.
     */
    private volatile Boolean _gdprApplicable;
    private volatile UserGdprConsent _consent = UserGdprConsent.UNKNOWN;

    public void addConsentListener(ConsentListener listener) {
        _listeners.add(listener);
    }

    /**
     * An unknown applicability counts as applying.
     */
    public boolean canCollectPersonalInfo() {
        // Example: null with UNKNOWN gives false, FALSE with any consent gives true, TRUE gives
        // true only with GRANTED.
        return Boolean.FALSE.equals(_gdprApplicable) || _consent == UserGdprConsent.GRANTED;
    }

    public Boolean isGdprApplicable() {
        return _gdprApplicable;
    }

    public void setGdprApplicable(Boolean gdprApplicable) {
        _gdprApplicable = gdprApplicable;
    }

    public UserGdprConsent getConsent() {
        return _consent;
    }

    public void setConsent(UserGdprConsent consent) {
        _consent = consent;
        // Every listener hears each set, even when the consent did not change, on the caller's
        // thread; setGdprApplicable tells no one.
        for (ConsentListener listener : _listeners) {
            listener.onConsentChanged();
        }
    }
}
