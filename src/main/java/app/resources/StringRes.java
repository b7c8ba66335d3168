package app.resources;

/**
 * Another name for ResourceIds3: its static fields are reached through this subclass.
 */
public abstract class StringRes extends ResourceIds3 {
}
