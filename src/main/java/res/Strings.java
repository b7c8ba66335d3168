package res;

import app.resources.ResourceIds3;

/**
 * Another name for ResourceIds3: its static fields are reached through this subclass.
 */
public abstract class Strings extends ResourceIds3 {
}
