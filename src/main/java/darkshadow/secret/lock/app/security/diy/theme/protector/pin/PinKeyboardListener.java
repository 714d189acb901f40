/*
 * Receives each keypad press as a PinButtons value.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.pin;

public interface PinKeyboardListener {
    void onButtonClick(PinButtons button);
}
