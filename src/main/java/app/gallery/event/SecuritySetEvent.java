package app.gallery.event;

/**
 * A vault password was set: the password tip goes away.
 */
public class SecuritySetEvent {
}
