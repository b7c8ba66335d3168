package event;

/**
 * Vault content changed: vault pages and the preview update.
 */
public class PrivacyChangeEvent {
}
