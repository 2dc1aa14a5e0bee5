/*
 * Consent state that the manager's grant and revoke calls set.
 */
package by.pellevan.med;

public enum UserGdprConsent {
    UNKNOWN,
    GRANTED,
    REVOKED
}
