/*
 * Sends plain-text notification email over SMTP, configured from properties when the class loads.
 * A static initializer reads server settings, credentials, addresses, subject and body into static
 * fields. setEmailServerProperties then turns the server settings into the shared props that every
 * send reads. withConfigObject can later overwrite all of these and rebuild props, so it must run
 * before a send for its values to apply. notifyEmail with an Email takes addresses, text and
 * credentials from that object, while the no-argument form, also run by main, sends the configured
 * message.
 */
package gov.va.ccrs.centralFee.generation.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

public class SendMail {
    /**
     * Static, so every caller in the JVM shares one configuration, and whichever of the static
     * initializer or withConfigObject ran last wins.
     */
    private static String _smtpHost;
    private static String _smtpSocketFactoryPort;
    private static String _smtpAuth;
    private static String _smtpPort;
    private static String _mailUserName;
    private static String _mailPassword;
    private static String _mailFrom;
    private static String _mailTo;
    private static String _mailToCC;
    private static String _mailToBCC;
    private static String _mailSubject;
    private static String _mailText;
    /**
     * Built by setEmailServerProperties from the fields above and read by every Session created
     * for a send.
     */
    private static Properties props;
    
	static {
	    try {	    
	    	LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");
	        _smtpHost = PropertiesHelper.getProperty("mail.smtp.host");
	        _smtpSocketFactoryPort = PropertiesHelper.getProperty("mail.smtp.socketFactory.port");
	        _smtpAuth = PropertiesHelper.getProperty("mail.smtp.auth");
	        _smtpPort = PropertiesHelper.getProperty("mail.smtp.port");
	        _mailUserName = PropertiesHelper.getProperty("mail.username");
	        _mailPassword = PropertiesHelper.getProperty("mail.password");
	        _mailFrom = PropertiesHelper.getProperty("mail.from");
	        _mailTo = PropertiesHelper.getProperty("mail.to");
	        _mailToCC = PropertiesHelper.getProperty("mail.to.cc");
	        _mailToBCC = PropertiesHelper.getProperty("mail.to.bcc");
	        _mailSubject = PropertiesHelper.getProperty("mail.subject");
	        _mailText = PropertiesHelper.getProperty("mail.text");
	        // Runs after all fields are read, since it copies them into props. Any exception here
	        // is only logged, so class loading still succeeds with whatever fields were already
	        // set.
	        setEmailServerProperties();
        } catch (IOException ex) {
	    	LogHelper.Log(Level.ERROR, ex);
		} catch (Exception e) {
    		LogHelper.Log(Level.ERROR, e);
		}       
	}
	
	private static void setEmailServerProperties() {
        // props is replaced before any put, so a null server value makes Properties.put throw
        // NullPointerException part way, leaving props with only the entries put before it.
        props = new Properties();
        
        props.put("mail.smtp.host", _smtpHost);
        props.put("mail.smtp.socketFactory.port", _smtpSocketFactoryPort);
        // Connections to the socket factory port go through SSL, with STARTTLS also enabled below.
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", _smtpAuth);
        props.put("mail.smtp.port", _smtpPort);
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.starttls.enable", "true");
	}
	
    public static void main(String[] args) {

        notifyEmail();

    }
    
    public static void notifyEmail(final Email email) {
        // A new session for each send, so this email's credentials and the current props apply.
        Session session = Session.getInstance(props,
                new javax.mail.Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                    		return new PasswordAuthentication(email.getUserName(),email.getPassword());
                    }
                });

        try {

            Message message = new MimeMessage(session);
            // Only the server settings come from props; sender, recipients and text all come from
            // email.
            message.setFrom(new InternetAddress(email.getFrom()));
            // InternetAddress.parse takes a comma-separated list, giving one recipient per entry,
            // and setRecipients replaces any earlier value for that type. A null CC or BCC below
            // just leaves that header out.
            message.setRecipients(Message.RecipientType.TO,InternetAddress.parse(email.getTo()));
            if (email.getToCC() != null) {
                message.setRecipients(Message.RecipientType.CC,InternetAddress.parse(email.getToCC()));
            }
            if (email.getToBCC() != null) {
                message.setRecipients(Message.RecipientType.BCC,InternetAddress.parse(email.getToBCC()));
            }
            message.setSubject(email.getSubject());
            message.setText(email.getBodyText());
            Transport.send(message);
            LogHelper.Log(Level.INFO, "Emails sent successfully");

        } catch (Exception e) {
        		// Every failure, including address parsing and the SMTP send, is logged here and
        		// not rethrown, so the caller cannot tell that a send failed.
        		LogHelper.Log(Level.ERROR, e);
        }
    }

    /**
     * Sends the configured message with the configured credentials, using a new session on each
     * call.
     */
    public static void notifyEmail() {
        Session session = Session.getInstance(props,
                new javax.mail.Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(_mailUserName, _mailPassword);
                    }
                });

        try {

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(_mailFrom));
            message.setRecipients(Message.RecipientType.TO,InternetAddress.parse(_mailTo));
            if (_mailToCC != null) {
                message.setRecipients(Message.RecipientType.CC,InternetAddress.parse(_mailToCC));
            }
            if (_mailToBCC != null) {
                message.setRecipients(Message.RecipientType.BCC,InternetAddress.parse(_mailToBCC));
            }
            message.setSubject(_mailSubject);
            message.setText(_mailText);
            Transport.send(message);
            // Success goes to standard output, not through LogHelper as in the other overload.
            System.out.println("Emails sent successfully");
 
        } catch (MessagingException e) {
            // Unlike the Email overload, a failure reaches the caller as an unchecked exception
            // wrapping the MessagingException.
            throw new RuntimeException(e);
        }
    }
    
	/**
	 * Overwrites every field from conf under camel-case keys, then rebuilds props. Fields are
	 * assigned one by one, so a failure part way is logged and leaves earlier fields updated,
	 * later ones unchanged and props not rebuilt. A ClassCastException from a non-String value is
	 * one such failure.
	 */
	public static void withConfigObject(CcrsConfigProperties conf) {
	    try {	    
	    	LogHelper.Log(Level.INFO, "Tryig to read properties using PropertiesHelper");
	        _smtpHost = (String)conf.getProperty("mailSmtpHost");
	        _smtpSocketFactoryPort = (String)conf.getProperty("mailSmtpSocketFactoryPort");
	        _smtpAuth = (String)conf.getProperty("mailSmtpAuth");
	        _smtpPort = (String)conf.getProperty("mailSmtpPort");
	        _mailUserName = (String)conf.getProperty("mailUsername");
	        _mailPassword = (String)conf.getProperty("mailPassword");
	        _mailFrom = (String)conf.getProperty("mailFrom");
	        _mailTo = (String)conf.getProperty("mailTo");
	        _mailToCC = (String)conf.getProperty("mailToCc");
	        _mailToBCC = (String)conf.getProperty("mailToBcc");
	        _mailSubject = (String)conf.getProperty("mailSubject");
	        _mailText = (String)conf.getProperty("mailText");
	        setEmailServerProperties();
        } catch (IOException ex) {
	    	LogHelper.Log(Level.ERROR, ex);
		} catch (Exception e) {
    		LogHelper.Log(Level.ERROR, e);
		}       
	}    

}
