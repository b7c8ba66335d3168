package event;

/**
 * The vault relocked: vault screens ask for the password.
 */
public class LockPrivateEvent {
}
