package event;

/**
 * The vault lock screen was left without unlocking: vault screens close.
 */
public class CancelLockEvent {
}
