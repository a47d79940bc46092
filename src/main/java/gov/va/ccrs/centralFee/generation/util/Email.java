/*
 * Holds the eight strings of one outgoing message. The constructor sets them once and the getters
 * hand them back unchanged. Nothing is checked here, so an empty or malformed address reaches the
 * sender as given.
 */
package gov.va.ccrs.centralFee.generation.util;

/**
 * One message for SendMail.notifyEmail(Email): its sender's credentials, its recipients and its
 * content. CC and BCC may be null.
 */
public class Email {
    /**
     * userName and password are the SMTP login and are kept apart from the from header;
     * SendMailTest logs in as first while sending from first@localhost.
     */
    private final String userName;
    private final String password;
    private final String from;
    private final String to;
    private final String toCC;
    private final String toBCC;
    private final String subject;
    private final String bodyText;

    /**
     * Arguments follow field order, so swapping two of the strings still compiles but misroutes or
     * mislabels the mail.
     */
    public Email(String userName, String password, String from, String to, String toCC, String toBCC, String subject,
            String bodyText) {
        this.userName = userName;
        this.password = password;
        this.from = from;
        this.to = to;
        this.toCC = toCC;
        this.toBCC = toBCC;
        this.subject = subject;
        this.bodyText = bodyText;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getToCC() {
        return toCC;
    }

    public String getToBCC() {
        return toBCC;
    }

    public String getSubject() {
        return subject;
    }

    public String getBodyText() {
        return bodyText;
    }
}
