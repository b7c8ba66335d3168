package app.resources;

/**
 * Another name for ResourceIds3: its static fields are reached through this subclass.
 */
public abstract class StringIds extends ResourceIds3 {
}
