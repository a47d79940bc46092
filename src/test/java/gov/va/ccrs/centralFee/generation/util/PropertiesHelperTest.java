/*
 * Checks that PropertiesHelper.getProperty reads config.properties from the classpath:
 * sql.databaseName gives dbo, and an absent key gives null.
 */
package gov.va.ccrs.centralFee.generation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PropertiesHelperTest {
    @Test
    void readsConfigPropertiesFromTheClasspathAndGivesNullForAMissingKey() throws Exception {
        assertEquals("dbo", PropertiesHelper.getProperty("sql.databaseName"));
        assertNull(PropertiesHelper.getProperty("no.such.key"));
    }
}
