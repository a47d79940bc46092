package gov.va.ccrs.centralFee.generation.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import com.icegreen.greenmail.util.ServerSetup;

/**
 * Test rows in the SQL Server stand-in (stubs/centralfee.sql), the runner's settings, today's files
 * and mains run with changed settings. The tests run in target/, where config.properties writes its
 * files, and take their own SMTP port, so an SMTP server on the configured one may keep running.
 */
public class StandIn {
    public static final String SMTP_PORT = "3025";
    public static final ServerSetup SMTP = new ServerSetup(Integer.parseInt(SMTP_PORT), "127.0.0.1", "smtp");

    /** A connection to the stand-in as the login that the settings use. */
    private static Connection login() throws Exception {
        return DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/dbo", "centralfee", "centralfee");
    }

    /** Replaces the table's rows with these, three fields each, in order. */
    public static void rows(String table, String[]... rows) throws Exception {
        try (Connection connection = login();
                Statement clear = connection.createStatement();
                PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table + " VALUES (?, ?, ?, ?)")) {
            clear.executeUpdate("DELETE FROM " + table);
            for (int i = 0; i < rows.length; i++) {
                insert.setInt(1, i + 1);
                for (int field = 0; field < 3; field++) {
                    insert.setString(field + 2, rows[i][field]);
                }
                insert.executeUpdate();
            }
        }
    }

    /** The login's connections open but this one, once those closed have had up to five seconds to end. */
    public static int openConnections() throws Exception {
        int open = 0;
        try (Connection connection = login();
                Statement count = connection.createStatement()) {
            for (int wait = 0; wait < 50; wait++) {
                try (ResultSet others = count.executeQuery("SELECT COUNT(*) - 1 FROM information_schema.PROCESSLIST WHERE USER = 'centralfee'")) {
                    others.next();
                    open = others.getInt(1);
                }
                if (open == 0) {
                    break;
                }
                Thread.sleep(100);
            }
        }
        return open;
    }

    /** stubs/runner.properties, as the runner hands it to run, with these settings changed. */
    public static CcrsConfigProperties runnerSettings(Map<String, String> changes) throws Exception {
        return new CcrsConfigProperties(changed(new FileInputStream("../stubs/runner.properties"), changes));
    }

    /** The settings this stream holds, with these changed; the stream is closed. */
    private static Properties changed(InputStream input, Map<String, String> changes) throws Exception {
        try (input) {
            Properties settings = new Properties();
            settings.load(input);
            settings.putAll(changes);
            return settings;
        }
    }

    /**
     * Runs the class's main in a new JVM, with a config.properties holding these changes ahead of
     * the jar's on its classpath, as a user gives it settings. Returns what it printed.
     */
    public static String runMain(Class<?> main, Path folder, Map<String, String> changes) throws Exception {
        Properties config = changed(StandIn.class.getResourceAsStream("/config.properties"), changes);
        try (OutputStream output = Files.newOutputStream(folder.resolve("config.properties"))) {
            config.store(output, null);
        }
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                folder + File.pathSeparator + System.getProperty("java.class.path"), main.getName()).redirectErrorStream(true).start();
        String printed = new String(process.getInputStream().readAllBytes());
        process.waitFor();
        return printed;
    }

    /** Today's file with this prefix in this folder. */
    public static String today(Path folder, String prefix) throws Exception {
        return Files.readString(folder.resolve(prefix + new SimpleDateFormat("MMddyyyy").format(new Date()) + ".txt"));
    }
}
