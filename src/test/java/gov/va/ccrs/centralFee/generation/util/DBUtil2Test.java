/*
 * Checks the DBUtil2 calls that run a stored procedure and write its result sets to dated files.
 * getReport writes the first set. getReports writes two sets, either from a procedure name or from
 * a CallableStatement already prepared. Without a conf, files go to the folder from
 * config.properties. Each test first reloads three source tables.
 */
package gov.va.ccrs.centralFee.generation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

// DBUtil2 keeps the first conf it is given for every later call, so the conf test runs last.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DBUtil2Test {
    /**
     * The folder config.properties sends files to, which is the one the tests run in.
     */
    private static final Path CONFIGURED = Path.of(".");

    @BeforeEach
    void rows() throws Exception {
        StandIn.rows("B9_Inpatient_First", new String[] {"A1", "B1", null}, new String[] {"A2", "B2", "C2"});
        StandIn.rows("B9_Inpatient_Second", new String[] {"S1", null, "x"}, new String[] {"S2", "y", "z"});
        StandIn.rows("B3_Outpatient", new String[] {"O1", "o", "1"});
    }

    @Test
    @Order(0)
    void reportsCloseTheirConnections() throws Exception {
        // A null conf falls back to config.properties; after these three calls the login's other
        // sessions are counted, so a call that left its connection open would show up.
        DBUtil2.getReport("Build_B3_OutPatient_Report", "OutpatientB3");
        DBUtil2.getReports("Build_B3_OutPatient_Report", "OutpatientB3", null);
        DBUtil2.getReports("Build_B9_Inpatient_Report", "InpatientCombined", "PharmacyB5", null);

        assertEquals(0, StandIn.openConnections());
    }

    @Test
    @Order(1)
    void getReportsFromAPreparedStatementCallsTheProcedureOnceAndKeepsEveryRowOfBothResultSets() throws Exception {
        CallableStatement statement = DBUtil2.getCallableStatement("Build_B9_Inpatient_Report");
        // PharmacyB5 is only a file prefix here: the second inpatient result set is written under
        // it, so the prefix, not the data, picks the file name.
        DBUtil2.getReports(statement, "InpatientCombined", "PharmacyB5");

        assertEquals("A1B1\r\nA2B2C2\r\n", StandIn.today(CONFIGURED, "InpatientCombined"));
        assertEquals("S1x\r\nS2yz\r\n", StandIn.today(CONFIGURED, "PharmacyB5"));
        // Com_call_procedure counts CALL statements on this session, so 1 shows both files came
        // from a single call rather than one call per file.
        try (ResultSet calls = statement.getConnection().createStatement().executeQuery("SHOW SESSION STATUS LIKE 'Com_call_procedure'")) {
            calls.next();
            assertEquals(1, calls.getInt(2));
        }
    }

    @Test
    @Order(2)
    void getReportWritesTheFirstResultSet() throws Exception {
        DBUtil2.getReport("Build_B3_OutPatient_Report", "OutpatientB3");

        assertEquals("O1o1\r\n", StandIn.today(CONFIGURED, "OutpatientB3"));
    }

    @Test
    @Order(3)
    void getReportsWithConfPutsEachResultSetInItsOwnFileAndARerunReplacesThem(@TempDir Path files) throws Exception {
        // With a conf, First and Second are looked up as keys, and their values B9First and
        // B9Second become the file prefixes.
        CcrsConfigProperties conf =
                StandIn.runnerSettings(Map.of("filePath", files.toString(), "First", "B9First", "Second", "B9Second"));
        DBUtil2.getReports("Build_B9_Inpatient_Report", "First", "Second", conf);
        // The second run must replace today's files: two lines per file, not four, shows nothing
        // was appended.
        DBUtil2.getReports("Build_B9_Inpatient_Report", "First", "Second", conf);

        assertEquals("A1B1\r\nA2B2C2\r\n", StandIn.today(files, "B9First"));
        assertEquals("S1x\r\nS2yz\r\n", StandIn.today(files, "B9Second"));
    }
}
