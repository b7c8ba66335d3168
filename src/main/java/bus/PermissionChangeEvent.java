/*
 * An event that carries no data; create returns a fresh instance.
 */
package bus;

/**
 * All-files access was granted or revoked in the settings.
 */
public class PermissionChangeEvent {

    public static PermissionChangeEvent create() {
        return new PermissionChangeEvent();
    }
}
