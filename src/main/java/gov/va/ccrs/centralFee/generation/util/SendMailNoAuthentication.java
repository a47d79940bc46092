/*
 * Sends one configured plain-text email over SMTP without giving the server any credentials. A
 * static initializer reads server settings, addresses, subject and body into static fields and
 * builds the shared props from them. withConfigObject can overwrite all of these from a config
 * object and rebuild props. notifyEmail, also run by main, builds its message from the current
 * fields, so calls made after withConfigObject use its values.
 */
package gov.va.ccrs.centralFee.generation.util;

import gov.va.ccrs.interfaces.executor.CcrsConfigProperties;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Level;

public class SendMailNoAuthentication {
    private static String _smtpHost;
    private static String _smtpSocketFactoryPort;
    private static String _smtpAuth;
    private static String _smtpPort;
    private static String _mailFrom;
    private static String _mailTo;
    private static String _mailToCC;
    private static String _mailToBCC;
    private static String _mailSubject;
    private static String _mailText;
    /**
     * Rebuilt by setEmailServerProperties whenever the fields change. mail.smtp.auth is passed on
     * as configured, but no Authenticator is ever supplied.
     */
    private static Properties props;
    
	static {
	    try {	    
	    	LogHelper.Log(Level.INFO, "Tryig to read mail properties using PropertiesHelper");
	        _smtpHost = PropertiesHelper.getProperty("mail.smtp.host");
	        _smtpSocketFactoryPort = PropertiesHelper.getProperty("mail.smtp.socketFactory.port");
	        _smtpAuth = PropertiesHelper.getProperty("mail.smtp.auth");
	        _smtpPort = PropertiesHelper.getProperty("mail.smtp.port");
	        _mailFrom = PropertiesHelper.getProperty("mail.from");
	        _mailTo = PropertiesHelper.getProperty("mail.to");
	        _mailToCC = PropertiesHelper.getProperty("mail.to.cc");
	        _mailToBCC = PropertiesHelper.getProperty("mail.to.bcc");
	        _mailSubject = PropertiesHelper.getProperty("mail.subject");
	        _mailText = PropertiesHelper.getProperty("mail.text");
	        // Any exception while reading is only logged, so class loading still succeeds and
	        // later sends use whatever fields were set.
	        setEmailServerProperties();
        } catch (IOException ex) {
	    	LogHelper.Log(Level.ERROR, ex);
		} catch (Exception e) {
    		LogHelper.Log(Level.ERROR, e);
		}       
	}
	
	private static void setEmailServerProperties() {
        // props is replaced first, so a null server value makes Properties.put throw
        // NullPointerException part way and leaves props with only the entries put before it.
        props = new Properties();
        
        props.put("mail.smtp.host", _smtpHost);
        props.put("mail.smtp.socketFactory.port", _smtpSocketFactoryPort);
        // Connects through SSL on the socket factory port, with STARTTLS also enabled.
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        props.put("mail.smtp.auth", _smtpAuth);
        props.put("mail.smtp.port", _smtpPort);
        props.put("mail.transport.protocol", "smtp");
        props.put("mail.smtp.starttls.enable", "true");
	}
	
    public static void main(String[] args) {

        notifyEmail();

    }
    
    public static void notifyEmail() {
        // A new session for each send, so the current props apply, also after withConfigObject.
        Session session = Session.getInstance(props);

        try {

            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(_mailFrom));
            // A comma-separated list gives one recipient per entry, and setRecipients replaces any
            // earlier value for that type. Null CC or BCC values leave those headers out.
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
            System.out.println("Emails sent successfully");
 
        } catch (MessagingException e) {
            // A failure to build or send the message reaches the caller as an unchecked exception
            // wrapping the MessagingException.
            throw new RuntimeException(e);
        }
    }
    
	/**
	 * Overwrites the fields one by one from conf's camel-case keys, then rebuilds props. A failure
	 * part way is logged and leaves earlier fields updated, later ones unchanged and props not
	 * rebuilt. A ClassCastException from a non-String value is one such failure.
	 */
	public static void withConfigObject(CcrsConfigProperties conf) {
	    try {	    
	    	LogHelper.Log(Level.INFO, "Tryig to read properties using ConfigObject");
	        _smtpHost = (String)conf.getProperty("mailSmtpHost");
	        _smtpSocketFactoryPort = (String)conf.getProperty("mailSmtpSocketFactoryPort");
	        _smtpAuth = (String)conf.getProperty("mailSmtpAuth");
	        _smtpPort = (String)conf.getProperty("mailSmtpPort");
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
