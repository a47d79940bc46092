/*
 * Checks SendMail's authenticated sending in three ways. main runs in a separate JVM with
 * config.properties. notifyEmail(Email) logs in with each message's own credentials.
 * withConfigObject switches the server that notifyEmail() uses. Accounts made with setUser decide
 * which logins the server accepts. A failed send leaves no message, and the next call still works.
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
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

class SendMailTest {
    @RegisterExtension
    static GreenMailExtension smtp = new GreenMailExtension(StandIn.SMTP);

    /** The runner's mail settings, with authentication, on this SMTP port. */
    private static CcrsConfigProperties server(String port) throws Exception {
        return StandIn.runnerSettings(Map.of("mailSmtpSocketFactoryPort", port, "mailSmtpPort", port, "mailSmtpAuth", "true",
                "mailUsername", "conf", "mailPassword", "secret", "mailTo", "to@conf.test"));
    }

    @Test
    void mainAuthenticatesAsTheConfiguredUser(@TempDir Path settings) throws Exception {
        Map<String, String> testPort = Map.of("mail.smtp.socketFactory.port", StandIn.SMTP_PORT, "mail.smtp.port", StandIn.SMTP_PORT);
        // The configured login centralfee first gets a different password. main must then fail
        // with AuthenticationFailedException wrapped in a RuntimeException and send nothing.
        smtp.setUser("centralfee@localhost", "centralfee", "not the configured password");
        assertTrue(StandIn.runMain(SendMail.class, settings, testPort).contains("RuntimeException: javax.mail.AuthenticationFailedException"));
        assertEquals(0, smtp.getReceivedMessages().length);

        // With the matching password the same run succeeds, so main's credentials come from
        // config.properties.
        smtp.setUser("centralfee@localhost", "centralfee", "centralfee");
        assertTrue(StandIn.runMain(SendMail.class, settings, testPort).contains("Emails sent successfully"));
        assertEquals("Central Fee files generated", smtp.getReceivedMessages()[0].getSubject());
    }

    @Test
    void notifyEmailReachesEveryRecipientAndAuthenticatesAsItsOwnSender() throws Exception {
        SendMail.withConfigObject(server(StandIn.SMTP_PORT));
        smtp.setUser("first@localhost", "first", "one");
        smtp.setUser("second@localhost", "second", "two");

        // This send logs in as first/one from the Email itself, not as the conf's conf/secret
        // user.
        SendMail.notifyEmail(new Email("first", "one", "first@localhost", "to@to.test", "cc@cc.test", "bcc@bcc.test", "One", "1"));
        assertEquals(3, smtp.getReceivedMessages().length); // one for each of TO, CC and BCC

        // A wrong password, then an address with two @ signs: each send fails without throwing,
        // leaving the count at 3.
        SendMail.notifyEmail(new Email("second", "wrong", "second@localhost", "to@to.test", null, null, "Two", "2"));
        SendMail.notifyEmail(new Email("second", "two", "second@localhost", "bad@@address", null, null, "Two", "2"));
        assertEquals(3, smtp.getReceivedMessages().length);

        // Correct data from the same sender then goes through, so an earlier failure leaves no
        // lasting state.
        SendMail.notifyEmail(new Email("second", "two", "second@localhost", "to@to.test", null, null, "Two", "2"));
        assertEquals(4, smtp.getReceivedMessages().length);
    }

    @Test
    void withConfigObjectSendsToConfsServer() throws Exception {
        SendMail.withConfigObject(server(StandIn.SMTP_PORT));
        smtp.setUser("first@localhost", "first", "one");
        SendMail.notifyEmail(new Email("first", "one", "first@localhost", "to@to.test", null, null, "One", "1"));
        // A second server on port 3026 holds the conf's account; the next withConfigObject must
        // move notifyEmail() there.
        GreenMail confServer = new GreenMail(new ServerSetup(3026, "127.0.0.1", "smtp"));
        confServer.start();
        try {
            confServer.setUser("conf@localhost", "conf", "secret");
            SendMail.withConfigObject(server("3026"));
            SendMail.notifyEmail();

            // notifyEmail() mails the conf's mailTo with the same subject main uses. The first
            // server still holds only the one earlier message.
            assertEquals("Central Fee files generated", confServer.getReceivedMessagesForDomain("conf.test")[0].getSubject());
            assertEquals(1, smtp.getReceivedMessages().length);
        } finally {
            // Stopping in finally frees port 3026 even when an assertion fails.
            confServer.stop();
        }
    }
}
