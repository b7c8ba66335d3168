package subtitle;

/**
 * The player's subtitle changed: the preview copies it onto its entity.
 */
public class VideoSubtitleChangeEvent {
}
