/*
 * Sends one email through an SMTP host with the JavaMail API. Checked mail failures are reported
 * as an int code instead of being thrown: 0 means sent, -1 a bad address, -2 any other messaging
 * failure, and -3 no server given. The sendMailAuth overloads wrap a username and password in
 * FixedAuthenticator and delegate to sendMail. sendMail builds a fresh session and a MimeMessage
 * with all recipients in TO, then sends it. Progress and errors go to the "mailsender" log.
 */
package br.com.r4j.commons.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Mailer {
    public static Log log = LogFactory.getLog(Mailer.class.getName());
    public static Log logMail = LogFactory.getLog("mailsender");
    /**
     * Created on the first getInstance call and reused after that. Mailer holds no per-instance
     * state, so any instance behaves the same.
     */
    private static Mailer singleton = null;

    /**
     * Returns the same fixed credentials for every authentication request the session makes. It is
     * an inner, non-static class, so it is created through a Mailer instance, as the sendMailAuth
     * methods do.
     */
    public class FixedAuthenticator extends Authenticator {
        private String username = null;
        private String password = null;

        public FixedAuthenticator(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(username, password);
        }
    }

    public static Mailer getInstance() {
        if (singleton == null)
                singleton = new Mailer();
        return singleton;
    }

    /**
     * 
     * @param smtpServer String
     * @param strFrom String
     * @param strEmailsDst String
     * @param strAssunto String
     * @param strMsg String
     * @return int
     * @see #sendMail(String, String, String, String, String, String, Authenticator)
     */
    public int sendMailAuth(String smtpServer,
                        String strFrom,
                        String strEmailsDst,
                        String strAssunto,
                        String strMsg,
                        String username,
                        String password) {
        // This overload fixes the content type to text/html; the next one lets the caller choose
        // it.
        return sendMail(smtpServer, strFrom, strEmailsDst, strAssunto, "text/html", strMsg, new FixedAuthenticator(username,password));
    }

    public int sendMailAuth(String smtpServer,
                        String strFrom,
                        String strEmailsDst,
                        String strAssunto,
                        String mimeType,
                        String strMsg,
                        String username,
                        String password) {
        return sendMail(smtpServer, strFrom, strEmailsDst, strAssunto, mimeType, strMsg, new FixedAuthenticator(username,password));
    }

    /**
     * 
     * @param smtpServer String
     * @param strFrom String
     * @param strEmailsDst String
     * @param strAssunto String
     * @param strMsg String
     * @param auth Authenticator
     * @return int
     */
    public int sendMail(String smtpServer,
                    String strFrom,
                    String strEmailsDst,
                    String strAssunto,
                    String mimeType,
                    String strMsg,
                    Authenticator auth) {

        logMail.debug("Mailer.sendMail() - inicio");

        // Only a null server is turned into a code. The other arguments are expected to be
        // non-null; a null recipient string would throw from split below rather than return a
        // code.
        if (smtpServer == null) {
            logMail.debug("Mailer.sendMail(): parametro 'smtpServer' nulo");
            logMail.debug("Mailer.sendMail() - error");
            return -3;
        }

        Properties p = new Properties();

        p.put("mail.host", smtpServer);
        // mail.smtp.auth becomes "true" only when an Authenticator is passed, so a null auth sends
        // without logging in.
        p.put("mail.smtp.auth", "" + (auth != null));

        Session session = Session.getInstance(p, auth);
        // JavaMail debug output is switched on for every send, so the SMTP exchange is printed
        // each time.
        session.setDebug(true);

        MimeMessage msg = new MimeMessage(session);

        try {
            msg.setFrom(new InternetAddress(strFrom));

            String[] a_strEmailsDst = strEmailsDst.split(";");
            InternetAddress[] addrsTo = new InternetAddress[a_strEmailsDst.length];
            for (int i=0; i < a_strEmailsDst.length; i++) {
                String strEmailDst = a_strEmailsDst[i];
                addrsTo[i] = new InternetAddress(strEmailDst);
            }
            msg.addRecipients(Message.RecipientType.TO, addrsTo);
    
            msg.setSentDate(new Date());
            msg.setSubject(strAssunto);
            
            msg.setContent(strMsg, mimeType);
            
            // The transport connected here is closed after the send. Transport.send is static and
            // opens its own connection from the message's session to deliver the message.
            Transport trnsprt = session.getTransport("smtp");
            trnsprt.connect();
            logMail.debug("Mailer.sendMail() - msg.getAllRecipients() = " + msg.getAllRecipients());
            Transport.send(msg);
            trnsprt.close();
        }
        catch (AddressException e) {
            logMail.error("Mailer.sendMail(): Excecao: ", e);
            logMail.debug("Mailer.sendMail() - error");
            return -1;
        }
        catch (MessagingException e) {
            logMail.error("Mailer.sendMail(): Excecao: ", e);
            logMail.debug("Mailer.sendMail() - error");
            return -2;
        }

        logMail.debug("Mailer.sendMail(): mail enviado!");
        logMail.debug("Mailer.sendMail() - OK");
        return 0;
    }


}
