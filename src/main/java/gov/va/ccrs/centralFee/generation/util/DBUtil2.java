package gov.va.ccrs.centralFee.generation.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.FileWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;

/**
 * Central Fee file Generation. This is the main util helper class
 * 
 */
public class DBUtil2 {
    
    /** The prop conf. */
    private static CcrsConfigProperties propConf = null;
    
    /**
     * Gets the SQL connection.
     *
     * @return the SQL connection
     * @throws Exception the exception
     */
    public static Connection getSQLConnection() throws Exception {
        // Connection settings come from the stored conf (keys like "sqlServername") when one has
        // been set. Otherwise they come from config.properties (dotted keys like
        // "sql.servername"). The caller owns the returned connection and must close it.
        String connectionURL = null;
        if (propConf != null) {
            // Only this path loads the driver class explicitly. The other path depends on
            // DriverManager finding the driver by itself.
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
            // User and password are embedded in the URL's semicolon-separated properties, so no
            // value may contain ';'.
            connectionURL =
                    String.format("jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s",
                            propConf.getProperty("sqlServername"), propConf.getProperty("sqlUsername"), propConf.getProperty("sqlPassword"),
                            propConf.getProperty("sqlDatabaseName"));
        } else {
            connectionURL = String.format("jdbc:sqlserver://%s;user=%s;password=%s;databaseName=%s", PropertiesHelper.getProperty("sql.servername"),
                    PropertiesHelper.getProperty("sql.username"), PropertiesHelper.getProperty("sql.password"),
                    PropertiesHelper.getProperty("sql.databaseName"));
        }
        // Generate a connection using DriverManager.
        return DriverManager.getConnection(connectionURL);
    }

    /**
     * Gets the DB value.
     *
     * @param rec the rec
     * @param fieldName the field name
     * @return the DB value
     * @throws Exception the exception
     */
    public static String getDBValue(ResultSet rec, String fieldName) throws Exception {
        // A SQL NULL becomes "", so the output never contains the text "null".
        return rec.getString(fieldName) != null ? rec.getString(fieldName) : "";
    }

    /**
     * Adds the detail lines.
     *
     * @param rsmd the rsmd
     * @param rec the rec
     * @return the string
     * @throws Exception the exception
     */
    public static String addDetailLines(ResultSetMetaData rsmd, ResultSet rec) throws Exception {
        // Columns are joined with no delimiter, so any field layout comes entirely from the values
        // the procedure returns. For example, "AB", NULL and "7" give "AB7".
        StringBuilder sBuffer = new StringBuilder();
        String dbValue;
        int i;
        String columnName;
        int columnCount = rsmd.getColumnCount();
        // Columns are 1-based and read by name. Two columns with the same name both yield the
        // first one's value.
        for (i = 1; i <= columnCount; i++) {
            columnName = rsmd.getColumnName(i);
            dbValue = getDBValue(rec, columnName);
            sBuffer.append(dbValue);
        }
        return (sBuffer.toString());
    }

    /**
     * Build file name.
     *
     * @param fileName the file name
     * @return the string
     * @throws Exception the exception
     */
    public static String buildFileName(String fileName) throws Exception {

        // Gives eight digits, month-day-year, with no separators, so every run on the same day
        // targets the same file.
        String dateStamp = new SimpleDateFormat("MMddyyyy").format(new Date());
        String path = null;
        if (propConf != null) {
            // fileName is a property key whose value is the file prefix. A missing key puts the
            // text "null" in the name.
            path = String.format("%s/%s", propConf.getProperty("filePath"), propConf.getProperty(fileName) + dateStamp + ".txt");
        } else {
            path = String.format("%s/%s", PropertiesHelper.getProperty("filePath"), PropertiesHelper.getProperty(fileName) + dateStamp + ".txt");
        }
        return path;
    }

    /**
     * Gets the data.
     *
     * @param storedProcName the stored proc name
     * @return the data
     * @throws Exception the exception
     */
    public static ResultSet getData(String storedProcName) throws Exception {
        // The returned ResultSet keeps its statement and connection open. Null means the first
        // result was an update count, not rows.
        Connection connect = getSQLConnection();
        // The procedure name is spliced verbatim into the call text; the shown callers pass only
        // fixed names.
        String callSql = "{call [dbo].[" + storedProcName + "]}";
        CallableStatement callableStatement = connect.prepareCall(callSql);
        if (callableStatement.execute()) {
            return callableStatement.getResultSet();
        }
        return null;
    }
    
    /**
     * Gets the callable statement.
     *
     * @param storedProcName the stored proc name
     * @return the callable statement
     * @throws Exception the exception
     */
    public static CallableStatement getCallableStatement(String storedProcName) throws Exception {
        // The caller owns the statement and the connection behind it.
        Connection connect = getSQLConnection();
        String callSql = "{call [dbo].[" + storedProcName + "]}";
        return connect.prepareCall(callSql);
    }

    /**
     * Gets the reports.
     *
     * @param storedProcName the stored proc name
     * @param fileName the file name
     * @param conf the conf
     * @throws Exception the exception
     */
    public static void getReports(String storedProcName, String fileName, CcrsConfigProperties conf) throws Exception {
        Connection connect = null;
        CallableStatement callableStatement = null;

        // A null conf keeps whatever conf an earlier call stored.
        if (conf != null)
            propConf = conf;

        try {
            LogHelper.Log(Level.INFO, "Getting Report Data");
            connect = getSQLConnection();
            String callSql = "{call [dbo].[" + storedProcName + "]}";
            callableStatement = connect.prepareCall(callSql);

            if (callableStatement == null) {
                return;
            }

            ResultSet rec1 = callableStatement.executeQuery();

            if (rec1 == null) {
                LogHelper.Log(Level.ERROR, "No records found after executing procedure " + storedProcName);
                return;
            }
            // The first result set truncates today's file, so a rerun on the same day replaces it.
            getReport(rec1, fileName, false);
            try {
                rec1.close();
            } catch (SQLException e) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }

            // A second result set from the procedure is appended to the same file. getReport reads
            // to the end, so the loop after it normally finds no further row.
            if (callableStatement.getMoreResults()) {
                ResultSet rec2 = callableStatement.getResultSet();

                if (rec2.isBeforeFirst()) {
                    getReport(rec2, fileName, true);
                    while (rec2.next()) {
                        getReport(rec2, fileName, true);
                    }

                }
            }
        } catch (Exception e) {
            // On any failure the statement and connection are closed, then the error is logged and
            // rethrown wrapped.
            try {
                if (callableStatement != null)
                    callableStatement.close();
            } catch (SQLException e1) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }
            try {
                if (connect != null)
                    connect.close();
            } catch (SQLException e1) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }
            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        } finally {
            // Closing the connection also closes its statement and result sets.
            if (connect != null)
                connect.close();
        }
    }

    /**
     * Gets the reports.
     *
     * @param callableStatement the callable statement
     * @param fileName1 the file name for the first result set
     * @param fileName2 the file name for the second result set
     * @throws SQLException the SQL exception
     * @throws Exception the exception
     */
    public static void getReports(CallableStatement callableStatement, String fileName1, String fileName2) throws SQLException, Exception {
        // A null statement is ignored silently. The statement belongs to the caller and is not
        // closed here.
        if (callableStatement == null) {
            return;
        }

        callableStatement.execute();
        ResultSet rec1 = callableStatement.getResultSet();
        getReport(rec1, fileName1);
        try {
            rec1.close();
        } catch (SQLException e) {
            LogHelper.Log(Level.ERROR, e);
            throw new SQLException(e);
        }

        if (callableStatement.getMoreResults()) {
            ResultSet rec2 = callableStatement.getResultSet();
            if (rec2.isBeforeFirst()) {
                getReport(rec2, fileName2);
            }
            try {
                rec2.close();
            } catch (SQLException e) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }
        }
    }

    /**
     * Gets the report.
     *
     * @param rec the rec
     * @param fileName the file name
     * @throws Exception the exception
     */
    public static void getReport(ResultSet rec, String fileName) throws Exception {
        // The file is truncated and created even when there are no rows, leaving it empty.
        String builtFileName;

        try {
            ResultSetMetaData rsmd = rec.getMetaData();
            if (rec != null) {
                builtFileName = buildFileName(fileName);
                LogHelper.Log(Level.INFO, "Writing Report data to file  " + builtFileName);
                try (FileWriter writer = new FileWriter(builtFileName, false)) {
                    while (rec != null && rec.next()) {
                        writer.append(addDetailLines(rsmd, rec));
                        // CRLF line ends on every platform.
                        writer.write("\r\n");
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        }
    }

    /**
     * Gets the reports.
     *
     * @param storedProcName the stored proc name
     * @param fileName1 the file name for the first result set
     * @param fileName2 the file name for the second result set
     * @param conf the conf
     * @throws Exception the exception
     */
    public static void getReports(String storedProcName, String fileName1, String fileName2, CcrsConfigProperties conf) throws Exception {

        // Like the three-argument version, but the two result sets go to separate files. A missing
        // first result set is an error here, not just a log entry.
        Connection connect = null;
        CallableStatement callableStatement = null;

        if (conf != null)
            propConf = conf;

        try {
            connect = getSQLConnection();
            String callSql = "{call [dbo].[" + storedProcName + "]}";
            callableStatement = connect.prepareCall(callSql);
            if (callableStatement != null) {
                ResultSet rec1 = callableStatement.executeQuery();
                if (rec1 == null) {
                    String exceptionMsg = "Inside getReports, no data found";
                    LogHelper.Log(Level.ERROR, exceptionMsg);
                    throw new Exception(exceptionMsg);
                }
                getReport(rec1, fileName1);

                try {
                    rec1.close();
                } catch (SQLException e) {
                    LogHelper.Log(Level.ERROR, e);
                    throw new SQLException(e);
                }

                if (callableStatement.getMoreResults()) {
                    ResultSet rec2 = callableStatement.getResultSet();
                    // An empty second result set fails isBeforeFirst, so nothing is appended from
                    // it on that branch.
                    if (rec2.isBeforeFirst()) {
                        getReport(rec2, fileName2, false);
                        while (rec2.next()) {
                            getReport(rec2, fileName2, true);
                        }
                    } else if (rec2.getType() != ResultSet.TYPE_FORWARD_ONLY && rec2.first()) {
                        getReport(rec2, fileName2, true);
                        while (rec2.next()) {
                            getReport(rec2, fileName2, true);
                        }
                        try {
                            rec2.close();
                        } catch (SQLException e) {
                            LogHelper.Log(Level.ERROR, e);
                            throw new SQLException(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            try {
                if (callableStatement != null)
                    callableStatement.close();
            } catch (SQLException e1) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }
            try {
                if (connect != null)
                    connect.close();
            } catch (SQLException e1) {
                LogHelper.Log(Level.ERROR, e);
                throw new SQLException(e);
            }
            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        } finally {
            // Closing the connection also closes its statement and result sets.
            if (connect != null)
                connect.close();
        }
    }

    /**
     * Gets the report.
     *
     * @param rec the rec
     * @param fileName the file name
     * @param append whether to append to the file
     * @throws Exception the exception
     */
    public static void getReport(ResultSet rec, String fileName, boolean append) throws Exception {
        // With append true, rows are added to today's file after the rows already written.
        try {
            ResultSetMetaData rsmd = rec.getMetaData();
            if (rec != null) {
                try (FileWriter writer = new FileWriter(buildFileName(fileName), append)) {
                    while (rec != null && rec.next()) {
                        writer.append(addDetailLines(rsmd, rec));
                        writer.write("\r\n");
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        }
    }

    /**
     * Gets the report.
     *
     * @param storedProcName the stored proc name
     * @param fileName the file name
     * @throws Exception the exception
     */
    public static void getReport(String storedProcName, String fileName) throws Exception {
        try {
            // The file is written even when the procedure returns no rows.
            ResultSet rec = getData(storedProcName);
            if (rec != null) {
                ResultSetMetaData rsmd = rec.getMetaData();
                // Closing the connection that getData left open also closes its statement and rec.
                try (Connection connect = rec.getStatement().getConnection(); FileWriter writer = new FileWriter(buildFileName(fileName), false)) {
                    while (rec != null && rec.next()) {
                        writer.append(addDetailLines(rsmd, rec));
                        writer.write("\r\n");
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.Log(Level.ERROR, e);
            throw new Exception(e);
        }
    }
}
