/*
 * Checks SendMailNoAuthentication in its two modes. Its main runs in a separate JVM with
 * config.properties overridden. Then withConfigObject plus notifyEmail runs inside this JVM. Both
 * sends go to a GreenMail server on StandIn.SMTP_PORT.
 */
package gov.va.ccrs.centralFee.generation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;

class SendMailNoAuthenticationTest {
    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(StandIn.SMTP);

    @Test
    void mainSendsTheConfiguredMailWithoutCredentials(@TempDir Path settings) throws Exception {
        // JavaMail asks for credentials whenever mail.smtp.auth is true, so this class needs false.
        assertTrue(StandIn.runMain(SendMailNoAuthentication.class, settings, Map.of("mail.smtp.auth", "false",
                "mail.smtp.socketFactory.port", StandIn.SMTP_PORT, "mail.smtp.port", StandIn.SMTP_PORT)).contains("Emails sent successfully"));

        assertEquals("Central Fee files generated", smtp.getReceivedMessagesForDomain("localhost")[0].getSubject());
    }

    @Test
    void notifyEmailWorksAfterSendMailSentInTheSameJvm() throws Exception {
        CcrsConfigProperties conf =
                StandIn.runnerSettings(Map.of("mailSmtpSocketFactoryPort", StandIn.SMTP_PORT, "mailSmtpPort", StandIn.SMTP_PORT));
        // SendMail sends first with a login. The unauthenticated send that follows in the same JVM
        // must still reach the server.
        SendMail.withConfigObject(conf);
        SendMail.notifyEmail(new Email("first", "one", "first@localhost", "to@to.test", null, null, "One", "1"));

        SendMailNoAuthentication.withConfigObject(conf);
        SendMailNoAuthentication.notifyEmail();

        // One message from each class.
        assertEquals(2, smtp.getReceivedMessages().length);
    }
}
