package res;

import app.resources.LayoutRes;

/**
 * Another name for LayoutRes: its static fields are reached through this subclass.
 */
public abstract class Layouts extends LayoutRes {
}
