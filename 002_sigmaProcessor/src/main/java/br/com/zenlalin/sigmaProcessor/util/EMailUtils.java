/*
 * Sends one plain-text email over SMTP, either synchronously through sendEmail, which throws
 * failures to the caller, or on its own thread through run, which logs them instead. The SMTP
 * settings come from the SigmaSettings given to the constructor or, when none was given, from
 * SigmaSettingsThread at send time. A missing sender falls back to the settings' notification
 * sender description, and a missing recipient to the processor settings' recipient. The private
 * overload checks the sender and host, builds JavaMail properties for TLS, SSL and authentication,
 * and passes the message to Transport.
 */
package br.com.zenlalin.sigmaProcessor.util;

import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;

import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.log4j.Logger;

public class EMailUtils extends Thread {
	private String message;
	private String subject;
	private String from;
	private String to;
	private String cc;
	private String bcc;
	/**
	 * Null after the six-argument constructor; the first send fills it and keeps it for later
	 * sends.
	 */
	private SigmaSettings sigmaSettings;

	static Logger logger = Logger.getLogger(LogUtils.class);

	public EMailUtils(String message, String subject, String from, String to, String cc, String bcc) {
		this.message = message;
		this.subject = subject;
		this.from = from;
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
	}

	public EMailUtils(SigmaSettings sigmaSettings, String message, String subject, String from, String to, String cc,
			String bcc) {
		this.message = message;
		this.subject = subject;
		this.from = from;
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.sigmaSettings = sigmaSettings;
	}

	public void sendEmail() throws MessagingException, AddressException, Exception {
		sendEmail(message, subject, from, to, cc, bcc);
	}

	private void sendEmail(String message, String subject, String from, String to, String cc, String bcc)
			throws AddressException, AuthenticationFailedException, MessagingException, Exception {

		try {

			if (sigmaSettings == null) {
				sigmaSettings = SigmaSettingsThread.getSigmaSettings();
			}

			boolean debug = false;
			Properties props = new Properties();

			if (from == null) {
				from = sigmaSettings.getNotificationSenderDescription();
			}

			// A missing recipient falls back to the processor settings' notification recipient.
			if (to == null) {
				to = ProcessorSettingsThread.getProcessorSettings().getNotificationRecipientEmail();
			}
			
			// Collects both checks before returning, so a missing sender and a missing host are
			// each logged.
			boolean invalid = false;
			if (from == null) {
				logger.error("EMAIL01: Email do rementente não informado.");
				invalid = true;
			}

			if (sigmaSettings.getSmtpHost() == null) {
				logger.error("EMAIL02: Endereço do host SMTP não informado.");
				invalid = true;
			}
			
			if (sigmaSettings.getSmtpPort() == null) {
				logger.error("EMAIL03: Porta do serviço SMTP não informada.");
			}
			
			// Caso não foi informado o remetente ou o endereço do smtp, o email não pode ser
			// enviado.
			if (invalid) {
				// Returns normally without sending, so callers see no exception, only the log
				// lines.
				return;
			}

			String protocol = "smtp";
			if (sigmaSettings.isTlsEnabled()) {
				props.put("mail.smtp.starttls.enable", "true");
			}
			
			// The same port string feeds both the SSL socket factory and the mail.smtp.port
			// property.
			String porta = String.valueOf(sigmaSettings.getSmtpPort());

			if (sigmaSettings.isSslEnabled()) {
				props.put("mail.smtp.socketFactory.port", porta);
				// With fallback off, a failed SSL connection is an error instead of a retry on a
				// plain socket.
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			}

			props.put("mail." + protocol + ".host", sigmaSettings.getSmtpHost());
			props.put("mail." + protocol + ".port", porta);

			Session session = null;
			SMTPAuthenticator auth = null;
			
			// Only this branch gives the session an authenticator; otherwise auth is still null,
			// so no credentials are supplied.
			if (sigmaSettings.isSmtpAuthenticationEnabled()) {
				props.put("mail." + protocol + ".auth", "true");
				session = Session.getInstance(props, new SMTPAuthenticator(sigmaSettings.getSmtpUser(), sigmaSettings.getSmtpPassword()));
			} else {
				session = Session.getInstance(props, auth);
			}

			session.setDebug(debug);
			Message msg = new MimeMessage(session);

			msg.setFrom(new InternetAddress(from));
			// Each of to, cc and bcc is parsed as exactly one address; a malformed one throws
			// AddressException before sending.
			InternetAddress[] addressTo = new InternetAddress[1];
			addressTo[0] = new InternetAddress(to);
			msg.setRecipients(Message.RecipientType.TO, addressTo);

			// Empty or null cc and bcc are skipped, so no empty recipient lists are set.
			if (cc != null && cc.length() > 0) {
				InternetAddress[] addressCc = new InternetAddress[1];
				addressCc[0] = new InternetAddress(cc);
				msg.setRecipients(Message.RecipientType.CC, addressCc);
			}

			if (bcc != null && bcc.length() > 0) {
				InternetAddress[] addressBcc = new InternetAddress[1];
				addressBcc[0] = new InternetAddress(bcc);
				msg.setRecipients(Message.RecipientType.BCC, addressBcc);
			}

			msg.setSubject(subject);

			// Simple text message
			msg.setContent(message, "text/plain");

			Transport.send(msg);
			System.out.println("Mensagem de email enviada");
		} catch (AddressException e) {
			throw e;
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new Exception(e);
		}

	}

	@Override
	public void run() {
		try {
			sendEmail(message, subject, from, to, cc, bcc);
		} catch (AddressException e) {
			logger.error("EMAIL04: AddressException:" + LogUtils.getExceptionMessage(e));
		} catch (AuthenticationFailedException e) {
			logger.error("EMAIL05: Falha de autenticação no servidor SMTP:" + LogUtils.getExceptionMessage(e));
		} catch (MessagingException e) {
			logger.error("EMAIL06: MessagingException:" + LogUtils.getExceptionMessage(e));
		} catch (Exception e) {
			logger.error("EMAIL07: " + LogUtils.getExceptionMessage(e));
		}
	}

	private class SMTPAuthenticator extends Authenticator {

		private String username;
		private String password;
		
		SMTPAuthenticator(String username, String password) {
			this.username = username;
			this.password = password;
		}

		/**
		 * JavaMail calls this when the server asks for login, and it returns the configured SMTP
		 * user and password.
		 */
		public PasswordAuthentication getPasswordAuthentication() {
			return new PasswordAuthentication(username, password);
		}
	}
}
