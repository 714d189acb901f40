/*
 * Callbacks for PIN setup: first entry, confirmation, final set value, or mismatch.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.pin;

public interface PinEntrySetupListener {
    void onPinEntered(String pin);

    void onPinConfirmed(String pin);

    void onPinSet(String pin);

    void onPinMismatch();
}
