/*
 * Starts GreenMail SMTP, SmsGatewayStub and PushServerStub on free ports and points
 * app.properties, DBCONFIG and CONFIGURACAO_PROCESSADOR at them. It seeds two accounts with
 * notification templates, then starts the notification threads and event processing. Tests file
 * events or fill buffers, then poll the database, the stubs and a log4j appender until the
 * expected sends or refusals appear. All tests share one database, one set of stubs and one LOG,
 * so each looks only at its own account, recipient or log line.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.EventNotificationType;
import br.com.zenlalin.sigmaProcessor.business.facade.ManagementNotificationFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.panel.ReceptedDataMessagesPanel;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.push.PushServerStub;
import stubs.sms.SmsGatewayStub;

/**
 * Notifications as ReceptorPanel starts them: an event filed for an account with templates is
 * queued by EventNotificationFacade and sent by the EventNotificationThreads to the SMTP server
 * (GreenMail), the SMS gateway and the AMT push server stand-ins named by the settings. No licence
 * file exists, so the licensed pushes (mobile, MySafety, OS/VTR) are refused before any send.
 */
public class EventNotificationTest {

	/**
	 * Filled by the appender from the sending threads while tests search it, hence the
	 * synchronized list.
	 */
	private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * SmsGatewayStub refuses this number; account 2's template "(48) 9999-0002" reaches the
	 * gateway as these digits.
	 */
	private static final String REFUSED_PHONE = "4899990002";

	private static GreenMail smtp;
	private static SmsGatewayStub sms;
	private static PushServerStub push;

	/**
	 * Gives the processing code a real ReceptedDataMessagesPanel to write into and drops
	 * keep-alive messages.
	 */
	private static final TOUpdateInterface TO = new TOUpdateInterface() {
		private final ReceptedDataMessagesPanel panel = new ReceptedDataMessagesPanel();

		@Override
		public Object getReceptedDataMessagesPanel() {
			return panel;
		}

		@Override
		public void addMessageKeepAlive(String msg) {
		}
	};

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("java.awt.headless", "true");
		// Records every message of the LogUtils logger, which the ENFCD codes and thread-name
		// prefixes are matched against.
		Logger.getLogger(LogUtils.class).addAppender(new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				LOG.add(String.valueOf(event.getMessage()));
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		});
		// GreenMail gets a free port from TcpipPeer; the stubs are built with 0, and their ports
		// are read back with getPort.
		smtp = new GreenMail(new ServerSetup(TcpipPeer.freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		// The refused list makes the gateway report an error for REFUSED_PHONE, which
		// gatewayErrorIsLoggedAndStoredWithItsCode traces.
		sms = new SmsGatewayStub(0, Arrays.asList(REFUSED_PHONE));
		sms.start();
		push = new PushServerStub(0, null, null);
		push.start();

		new File("config").mkdirs();
		// Written before start(), which loads the system properties.
		try (FileWriter w = new FileWriter("config/app.properties")) {
			w.write("amtMobileV3URL=http://127.0.0.1:" + push.getPort() + "/\nmobileHost=127.0.0.1\nmobileSSLPort="
					+ push.getPort() + "\n");
		}
		start();
		// TP_OPERADORA_SMS 0 selects GENERIC in SMSType, so SMSDispacher posts a form, and the
		// test reads its "to" and "msg" fields from the stub.
		update("UPDATE DBCONFIG SET FG_HABILITAR_NOTIFICACAO_EMAIL = 1, FG_HABILITAR_NOTIFICACAO_SMS = 1,"
				+ " FG_HABILITAR_NOTIFICACAO_PUSH = 1, NM_HOST_SMTP = '127.0.0.1', NU_PORTA_SMTP = ?,"
				+ " NM_EMAILREMETENTE_SMTP = 'central@localhost', NM_REMETENTE_SMTP = 'Central', NM_SMS_URL = ?,"
				+ " TP_OPERADORA_SMS = 0, NM_LOGIN_SMS = 'sigma', FG_ENVIAR_EMAIL_LOG_GERENCIA = 1,"
				+ " NM_DESTINATARIO_EMAIL_LOG_GERENCIA = 'gerencia@localhost'", smtp.getSmtp().getPort(),
				"http://127.0.0.1:" + sms.getPort() + "/sms");
		// With at most 10 events in the buffer, the later call with 11 exceeds the limit; account
		// 1234 has the AMT mobile flag set and account 1236 does not.
		sql("UPDATE CONFIGURACAO_PROCESSADOR SET FG_NOTIFICAR_BUFFER_OVERFLOW = 1, NU_EVENTOS_BUFFER = 10,"
						+ " NM_EMAIL_BUFFER_OVERFLOW = 'buffer@localhost', FG_NOTIFICAR_FALHA_KEEPALIVE = 1,"
						+ " NM_EMAIL_DESTINATARIO = 'operador@localhost'",
				"INSERT INTO EMPRESA (NM_RAZAO_SOCIAL) VALUES ('Monitora')",
				"INSERT INTO DBESTADO (ID_ESTADO, NU_FUSO_HORARIO) VALUES ('SC', -3)",
				"INSERT INTO DBCIDADE (ID_ESTADO, NOME) VALUES ('SC', 'Cidade')",
				"INSERT INTO DBBAIRRO (NOME) VALUES ('Bairro')",
				"INSERT INTO DBEVENTCTID (ID_EVENTO, ID_CODE, DESCRICAO) VALUES ('E130', 'E130', 'Disparo')",
				"INSERT INTO DBCODE (ID_CODE, DESCRICAO, TIPO, FG_NOTIFICAR_EVENTOS, FG_ENVIAR_WEBALARME)"
						+ " VALUES ('E130', 'Disparo', 1, 1, 1)",
				"INSERT INTO DBCENTRAL (ID_CENTRAL, PARTICAO, ID_EMPRESA, ID_ESTADO, ID_CIDADE, ID_BAIRRO, FANTASIA, RAZAO,"
						+ " FG_ENVIAR_MENSAGEM, FG_AMT_MOBILE, CTRL_CENTRAL) VALUES ('1234', '001', 1, 'SC', 1, 1, 'Loja', 'Loja Ltda', 1, 1, 1),"
						+ " ('1236', '001', 1, 'SC', 1, 1, 'Bar', 'Bar Ltda', 1, 0, 1)");
		// Account 1: a template for every channel that covers alarms, and one that does not.
		template(1, "cliente@localhost", "(48) 9999-0001", "11011", "111111111111111");
		template(1, "outro@localhost", "(48) 9999-0003", "11011", "011111111111111");
		// Account 2: an SMS template whose number the gateway refuses.
		template(2, null, "(48) 9999-0002", "01000", "111111111111111");

		// One thread per notification type, each a daemon so the JVM can end while they still
		// poll.
		for (EventNotificationType type : Arrays.asList(EventNotificationType.EMAIL, EventNotificationType.SMS,
				EventNotificationType.MOBILE_PUSH, EventNotificationType.AMT_MOBILE_PUSH,
				EventNotificationType.UPDATE_HOUR_MOBILE_PUSH))
			daemon(new EventNotificationThread(type));
		daemon(new MySafetyThread());
		daemon(new SigmaMobilePushThread());
		// Processing starts last, once the settings, accounts and templates it reads are in place.
		startProcessing(TO);
	}

	@AfterClass
	public static void tearDown() {
		// Only the servers are stopped; the daemon threads keep running until the JVM ends.
		smtp.stop();
		sms.stop();
		push.stop();
	}

	@Test
	public void filedEventIsMailedTextedAndAmtPushedByTheCoveringTemplateAndRecorded() throws Exception {
		fileEvent("1234");
		// Empty temp queues for e-mail, SMS and AMT push mean each of those sends has been tried.
		waitFor(() -> count("SELECT COUNT(*) FROM MENSAGEM_TEMP") + count("SELECT COUNT(*) FROM MENSAGEM_TEMP_SMS")
				+ count("SELECT COUNT(*) FROM MENSAGEM_TEMP_AMT_MOBILE_PUSH") == 0);
		assertTrue(smtp.waitForIncomingEmail(10000, 1));

		MimeMessage mail = smtp.getReceivedMessages()[0];
		assertEquals("cliente@localhost", mail.getAllRecipients()[0].toString());
		assertEquals("Sr. Cliente, evento Disparo em Loja.", GreenMailUtil.getBody(mail).trim());
		List<String> texted = new ArrayList<String>();
		// The refused number is skipped because the gateway also records account 2's attempt when
		// that test has run first.
		for (Map<String, String> m : sms.getReceived())
			if (!REFUSED_PHONE.equals(m.get("to")))
				texted.add(m.get("to") + " " + m.get("msg"));
		assertEquals("[4899990001 Sr. Cliente: Disparo em Loja]", texted.toString());
		// The AMT push body carries the template's token and the text "$fantasia$:
		// $descricaoEvento$" filled as "Loja: Disparo".
		assertTrue(pushes("/").get(0).get("body").toString().contains("\"token\": \"amt-1\", \"mensagem\": \"Loja: Disparo\""));
		// Sent: 0 e-mail, 1 SMS (status 9 = accepted), 3 AMT push; the other template sent nothing.
		assertEquals("[0 cliente@localhost null, 1 null 9, 3 null null]",
				rows("SELECT TP_MENSAGEM_ENVIO, NM_EMAIL, TP_STATUS_MENSAGEM FROM MENSAGEM_HISTORICO WHERE CD_CLIENTE = 1"
						+ " ORDER BY TP_MENSAGEM_ENVIO").toString());

		// The mobile push needs the licence: refused, still queued, nothing sent.
		waitFor(() -> LOG.stream().anyMatch(m -> m.startsWith("ENFCD02")));
		assertEquals(1, count("SELECT COUNT(*) FROM MENSAGEM_TEMP_MOBILE_PUSH"));
		assertEquals(0, pushes("/WebAlarme/notify.json").size());
	}

	@Test
	public void gatewayErrorIsLoggedAndStoredWithItsCode() throws Exception {
		fileEvent("1236");
		// One history row for account 2 means its single SMS attempt has been recorded.
		waitFor(() -> count("SELECT COUNT(*) FROM MENSAGEM_HISTORICO WHERE CD_CLIENTE = 2") == 1);

		assertEquals("[1 (48) 9999-0002 2]",
				rows("SELECT TP_MENSAGEM_ENVIO, NU_TELEFONE, TP_STATUS_MENSAGEM FROM MENSAGEM_HISTORICO WHERE CD_CLIENTE = 2")
						.toString());
		// The log shows the ReturnVo error, 2, then its message, the same code stored as
		// TP_STATUS_MENSAGEM above.
		assertTrue(LOG.contains("ENFCD03: erro ao enviar SMS: 2 - destination refused: 4899990002"));
	}

	@Test
	public void mySafetyAndOsVtrPushesAreRefusedWithoutLicenceAndStayQueued() throws Exception {
		sql("INSERT INTO MY_SAFETY_NOTIFICATION_BUFFER (NM_EMAIL, NM_SOLICITANTE, TP_TIPO) VALUES ('a@localhost', 'Ana', 1)",
				"INSERT INTO SIGMA_MOBILE_NOTIFICATION_BUFFER (NU_TELEFONE_CELULAR, TP_TIPO) VALUES ('4899990004', 1)");
		// Both threads have logged under their own names once they have tried their buffers.
		waitFor(() -> LOG.stream().anyMatch(m -> m.startsWith("MySafetyThread.run"))
				&& LOG.stream().anyMatch(m -> m.startsWith("SigmaMobilePushThread.run")));

		assertEquals(1, count("SELECT COUNT(*) FROM MY_SAFETY_NOTIFICATION_BUFFER"));
		assertEquals(1, count("SELECT COUNT(*) FROM SIGMA_MOBILE_NOTIFICATION_BUFFER"));
		assertEquals(0, count("SELECT COUNT(*) FROM MY_SAFETY_NOTIFICATION_HISTORY"));
		assertEquals(0, pushes("/AuthServer").size());
	}

	@Test
	public void managementLogBufferOverflowKeepAliveFailureAndSettingsTestEachSendTheirMail() throws Exception {
		// A closed alarm for account 2 feeds the management mail. A serial receptor on a port that
		// does not exist, last heard from 600 s ago with a 1 s check, fails its keep-alive.
		sql("INSERT INTO HISTORICO_FRASE_EVENTO (CD_CODE, NM_FRASE_EVENTO) VALUES ('E130', 'Disparo')",
				"INSERT INTO HISTORICO (CD_CLIENTE, CD_EVENTO, CD_FRASE_EVENTO, DT_RECEBIDO, TX_OBSERVACAO_FECHAMENTO,"
						+ " TX_OBSERVACAO_GERENTE) VALUES (2, 'E130', 1, GETDATE(), 'fechado', 'ver com o gerente')",
				"INSERT INTO RECEPTORA_SERIAL (TP_RECEPTORA, NM_PORTA, FG_ATIVA, NU_TEMPO_CHECK_KEEPALIVE,"
						+ " DT_ULTIMA_RECEPCAO, DT_ULTIMA_CONEXAO) VALUES (1, '/dev/sigmaTestNoPort', 1, 1,"
						+ " DATEADD(ss, -600, GETDATE()), DATEADD(ss, -600, GETDATE()))");
		try (Connection con = DataBaseConnectionPool.getSigmaConnection()) {
			new ManagementNotificationFacade().notifyManagement(
					String.valueOf(count("SELECT MAX(CD_HISTORICO) FROM HISTORICO")), con,
					SigmaSettingsThread.getSigmaSettings(), 2L);
		}
		// 11 is one above the buffer limit of 10 set in setUp, which triggers the overflow mail.
		TO.updateNumberEventsInBufferLabel(11L);
		new ReceptorFacade().handleKeepAliveFailuredReceptors(TO);
		new SettingsFacade().sendTestEmail(ProcessorSettingsThread.getProcessorSettings(), "teste@localhost");

		// Each mail goes to its own recipient, so the order in which they arrive does not matter.
		for (String to : Arrays.asList("gerencia@localhost", "buffer@localhost", "operador@localhost", "teste@localhost"))
			waitFor(() -> recipients().contains(to));
	}

	private static List<String> recipients() throws Exception {
		List<String> list = new ArrayList<String>();
		for (MimeMessage m : smtp.getReceivedMessages())
			list.add(GreenMailUtil.getAddressList(m.getAllRecipients()));
		return list;
	}

	private static void template(long customer, String email, String phone, String channels, String events)
			throws Exception {
		// The window from 00:00 to 23:59 covers any hour of the test run. The placeholders fill as
		// "Sr. Cliente, evento Disparo em Loja." for account 1234's e-mail.
		update("INSERT INTO MENSAGEM_CONFIG (CD_CLIENTE, NM_NOME_PESSOA, NM_EMAIL, NU_TELEFONE, TP_MENSAGEM_ENVIO,"
				+ " TP_EVENTO_ENVIO, TP_DIA_ENVIO, TP_MOMENTO_NOTIFICACAO, FG_ATIVAR_ENVIO, DT_INICIAL, DT_FINAL,"
				+ " NM_ID_AMT_MOBILE, TP_DISPOSITIVO_AMT_MOBILE, TX_TEMPLATE_EMAIL, TX_TEMPLATE_SMS, TX_TEMPLATE_MYSECURITY)"
				+ " VALUES (?, 'Cliente', ?, ?, ?, ?, '11111111', 1, 1, '1970-01-01 00:00:00', '1970-01-01 23:59:00',"
				+ " 'amt-1', 0, 'Sr. $nomeDestinatario$, evento $descricaoEvento$ em $fantasia$.',"
				+ " 'Sr. $nomeDestinatario$: $descricaoEvento$ em $fantasia$', '$fantasia$: $descricaoEvento$')",
				customer, email, phone, channels, events);
	}

	/** One event of the account, filed by the processing threads. */
	private static void fileEvent(String account) throws Exception {
		// The event is put in RECEPCAO, and the row disappears once the processing threads have
		// taken it into HISTORICO.
		new ReceptedDataFacade().generateEventManually(1L, account, "E130", "001", "001");
		waitFor(() -> count("SELECT COUNT(*) FROM RECEPCAO WHERE CD_CENTRAL = ?", account) == 0);
	}

	private static List<Map<String, Object>> pushes(String pathPrefix) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Paths are matched by prefix, so "/" selects every push the server received.
		for (Map<String, Object> r : push.getReceived())
			if (r.get("path").toString().startsWith(pathPrefix))
				list.add(r);
		return list;
	}

	private static void daemon(Thread t) {
		// Must be set before start, since setDaemon throws on a running thread.
		t.setDaemon(true);
		t.start();
	}
}
