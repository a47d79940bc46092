/*
 * Loads config.properties on the first lookup and answers later lookups from the same static
 * Properties object. The file is read from the classpath when it is present there. Otherwise it is
 * read from the folder holding the jar or class directory this class was loaded from.
 */
package gov.va.ccrs.centralFee.generation.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Properties;

import org.apache.log4j.Level;

public class PropertiesHelper {
    private static final String PROPERTY_FILE_NAME = "config.properties";
    private static Properties prop;

    private static void loadProperties() throws Exception {
        InputStream input = null;
        try {
            input = PropertiesHelper.class.getClassLoader().getResourceAsStream(PROPERTY_FILE_NAME);

            if (input == null) {
                loadPropertiesFromJarPath();
            } else {
                prop = new Properties();
                prop.load(input);
            }
        } catch (IOException ex) {
            // This also catches a missing file next to the jar, since that lookup runs inside this
            // try. Nothing stays loaded, so the next call tries again.
            prop = null;
            // Callers see only this fixed message; the IOException is not passed on as its cause.
            throw new Exception("Configuration File Not found");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    LogHelper.Log(Level.ERROR, e);
                }
            }
        }
    }

    private static void loadPropertiesFromJarPath() throws IOException, URISyntaxException {
        // prop is assigned before the file is opened; if opening or reading fails, loadProperties
        // resets it to null.
        prop = new Properties();

        // Get parent folder of the jar
        String jarPath = PropertiesHelper.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
        // For a code source path such as /opt/app/lib/app.jar this yields /opt/app/lib, so the
        // file read is /opt/app/lib/config.properties.
        int lastSlashIndex = jarPath.lastIndexOf("/");
        String parentFolder = jarPath.substring(0, (lastSlashIndex));

        String propertiesLocation = parentFolder + "/" + PROPERTY_FILE_NAME;
        FileInputStream file = new FileInputStream(propertiesLocation);

        try {
            prop.load(file);
        } finally {
            file.close();
        }
    }

    public static String getProperty(String propertyName) throws Exception {
        if (prop == null) {
            loadProperties();
        }

        // Returns null for a key the loaded file does not define.
        return prop.getProperty(propertyName);
    }
}
