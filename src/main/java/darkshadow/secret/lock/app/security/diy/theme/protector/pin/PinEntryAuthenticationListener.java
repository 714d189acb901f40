/*
 * Callbacks through which a PIN check reports a correct or wrong entry.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.pin;

public interface PinEntryAuthenticationListener {
    void onPinCorrect();

    void onPinWrong();
}
