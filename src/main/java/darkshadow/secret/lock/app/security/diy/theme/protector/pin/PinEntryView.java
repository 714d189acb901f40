/*
 * One callback per key press, from the keypad to the view that collects the PIN.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.pin;

/**
 * Takes the keys of a PinKeyboardView, one press at a time.
 */
public interface PinEntryView {
    void sendKey(PinButtons button);
}
