package res;

import app.resources.DimenIds;

/**
 * Another name for DimenIds: its static fields are reached through this subclass.
 */
public abstract class Dimens extends DimenIds {
}
