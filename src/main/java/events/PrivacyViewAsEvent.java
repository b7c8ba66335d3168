package events;

/**
 * The vault switched between list and timeline view.
 */
public class PrivacyViewAsEvent {
}
