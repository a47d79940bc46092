/*
 * Runs the whole generation against tables that StandIn fills, then checks the three dated text
 * files written, any notification mail and the failure path. Before each test the four source
 * tables get fixed rows. Both inpatient tables feed one combined file, and null fields drop out of
 * the written lines. A GreenMail server on StandIn.SMTP catches mail. The run tests point the
 * filePath setting at a temporary folder, while main writes to the folder that config.properties
 * names.
 */
package gov.va.ccrs.centralFee.generation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import gov.va.ccrs.centralFee.generation.util.StandIn;
import gov.va.ccrs.interfaces.executor.exception.CcrsInterfaceExecutionException;

import java.nio.file.Path;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;

// DBUtil2 keeps the first conf that run gives it, so main, which reads config.properties, runs first.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CentralFeeFileGenerationTest {
    /**
     * Listens on StandIn.SMTP_PORT; the run test with va sets mailSmtpPort and
     * mailSmtpSocketFactoryPort to that port so the notification lands here.
     */
    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(StandIn.SMTP);

    @TempDir
    Path files;

    @BeforeEach
    void rows() throws Exception {
        // Each row has three fields and a null field is written as nothing, so {"A1","B1",null}
        // becomes the line A1B1; rows keep their inserted order.
        StandIn.rows("B9_Inpatient_First", new String[] {"A1", "B1", null}, new String[] {"A2", "B2", "C2"});
        StandIn.rows("B9_Inpatient_Second", new String[] {"S1", null, "x"});
        StandIn.rows("B3_Outpatient", new String[] {"O1", "o", "1"});
        StandIn.rows("B5_Pharmacy", new String[] {"P1", null, null}, new String[] {"P2", "p", "2"});
    }

    private void assertFiles(Path folder) throws Exception {
        // Every line ends in CRLF, the last included, and the first inpatient table's rows come
        // before the second's in the one combined file.
        assertEquals("A1B1\r\nA2B2C2\r\nS1x\r\n", StandIn.today(folder, "InpatientCombined"));
        assertEquals("O1o1\r\n", StandIn.today(folder, "OutpatientB3"));
        assertEquals("P1\r\nP2p2\r\n", StandIn.today(folder, "PharmacyB5"));
    }

    @Test
    @Order(1)
    void mainWritesTheThreeFilesFromConfigProperties() throws Exception {
        // With no arguments main reads config.properties, which sends its files to the folder the
        // tests run in, hence Path.of(".").
        CentralFeeFileGeneration.main(new String[0]);

        assertFiles(Path.of("."));
    }

    @Test
    void runWritesTheThreeFilesFromConfAndReturnsCompleted() throws Exception {
        String result = new CentralFeeFileGeneration().run(new String[0], StandIn.runnerSettings(Map.of("filePath", files.toString())));

        assertEquals("Completed", result);
        assertFiles(files);
        // Without the va argument run sends no notification, so the server has received nothing.
        assertEquals(0, smtp.getReceivedMessages().length);
    }

    @Test
    void runWithVaAlsoSendsConfsNotification() throws Exception {
        // The va argument makes run also mail a notice using the conf's mail settings, with only
        // ports, subject and text changed here.
        String result = new CentralFeeFileGeneration().run(new String[] {"va"},
                StandIn.runnerSettings(Map.of("filePath", files.toString(), "mailSmtpSocketFactoryPort", StandIn.SMTP_PORT, "mailSmtpPort",
                        StandIn.SMTP_PORT, "mailSubject", "Files ready", "mailText", "See the files")));

        assertEquals("Completed", result);
        assertFiles(files);
        MimeMessage mail = smtp.getReceivedMessages()[0];
        // Sender and recipient are not overridden above, so they come unchanged from the runner's
        // settings file.
        assertEquals("centralfee@localhost", mail.getFrom()[0].toString());
        assertEquals("fees@localhost", mail.getAllRecipients()[0].toString());
        assertEquals("Files ready", mail.getSubject());
        assertEquals("See the files", ((String) mail.getContent()).trim());
    }

    @Test
    void runReportsAFailedDatabaseWithItsCauseAndCodeMinusOne() throws Exception {
        // A database that does not exist makes the connection fail; run wraps that error in its
        // own exception with code -1 and copies the cause's message as its own.
        CcrsInterfaceExecutionException failure = assertThrows(CcrsInterfaceExecutionException.class,
                () -> new CentralFeeFileGeneration().run(new String[0], StandIn.runnerSettings(Map.of("sqlDatabaseName", "no_such_database"))));

        assertEquals(-1, failure.getCode());
        assertNotNull(failure.getCause());
        assertEquals(failure.getCause().getMessage(), failure.getMessage());
    }
}
