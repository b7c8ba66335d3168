package bus;

/**
 * The hide-vault-tab setting changed.
 */
public class PrivacyTabHideEvent {
}
