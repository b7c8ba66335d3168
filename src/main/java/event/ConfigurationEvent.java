/*
 * Carries an activity's new Configuration to bus subscribers. Instances come only from of(), and
 * the final field keeps the reference fixed once built.
 */
package event;

import android.content.res.Configuration;

/**
 * An activity's configuration changed.
 */
public class ConfigurationEvent {
    public final Configuration configuration;

    private ConfigurationEvent(Configuration configuration) {
        this.configuration = configuration;
    }

    public static ConfigurationEvent of(Configuration configuration) {
        return new ConfigurationEvent(configuration);
    }
}
