package res;

import app.resources.ResourceIds2;

/**
 * Another name for ResourceIds2: its static fields are reached through this subclass.
 */
public abstract class Ids extends ResourceIds2 {
}
