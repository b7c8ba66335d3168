package resources;

import app.resources.ResourceIds2;

/**
 * Another name for ResourceIds2: its static fields are reached through this subclass.
 */
public abstract class ViewIds extends ResourceIds2 {
}
