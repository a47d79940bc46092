/*
 * Stand-in for the SQL Server JDBC driver, under the class name the project loads. It takes
 * jdbc:sqlserver://SERVER;user=U;password=P;databaseName=D and hands the connection on to MariaDB
 * Connector/J at jdbc:mariadb://SERVER/D in sql_mode MSSQL, which accepts the [dbo].[Name] quoting.
 */
package com.microsoft.sqlserver.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class SQLServerDriver implements Driver {
    private static final String PREFIX = "jdbc:sqlserver://";

    static {
        try {
            DriverManager.registerDriver(new SQLServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String[] parts = url.substring(PREFIX.length()).split(";");
        Properties settings = new Properties();
        settings.putAll(info);
        for (int i = 1; i < parts.length; i++) {
            int equals = parts[i].indexOf('=');
            if (equals > 0) {
                settings.setProperty(parts[i].substring(0, equals), parts[i].substring(equals + 1));
            }
        }
        String database = (String) settings.remove("databaseName");
        settings.setProperty("sessionVariables", "sql_mode=MSSQL");
        return DriverManager.getConnection("jdbc:mariadb://" + parts[0] + "/" + (database == null ? "" : database), settings);
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        // Gives an empty array for any URL, whereas the SQL Server driver lists the connection
        // properties it accepts.
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Always throws in this stub, whereas the SQL Server driver returns its own logger.
        throw new SQLFeatureNotSupportedException();
    }
}
