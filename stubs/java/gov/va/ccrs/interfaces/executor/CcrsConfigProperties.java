/*
 * Stand-in for the CCRS interface executor's settings object, which the host hands to run. Only
 * what the project calls.
 */
package gov.va.ccrs.interfaces.executor;

import java.util.HashMap;
import java.util.Map;

public class CcrsConfigProperties {
    private final Map<Object, Object> properties;

    public CcrsConfigProperties(Map<?, ?> properties) {
        this.properties = new HashMap<>(properties);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
