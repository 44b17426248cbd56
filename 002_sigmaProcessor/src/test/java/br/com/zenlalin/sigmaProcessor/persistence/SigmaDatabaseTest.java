package br.com.zenlalin.sigmaProcessor.persistence;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.BIFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.ReceptorFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Sigma database made by the SQL Server stand-in from the shipped schema, answering the
 * program's own facades and DAOs as the program joins them (FacadePool/DAOPool over
 * DataBaseConnectionPool).
 */
public class SigmaDatabaseTest {

	@BeforeClass
	public static void setUp() throws Exception {
		SigmaTestDatabase.startWithAccount();
	}

	private static Receptor surgard(String port) throws Exception {
		Receptor receptor = ReceptorFactory.createReceptor(Enumeration.ReceptorType.SURGARD);
		receptor.setType(Enumeration.ReceptorType.SURGARD);
		receptor.setPort(port);
		receptor.setName("Receptora " + port);
		receptor.setBaudRate(9600);
		receptor.setDataBits(Enumeration.DataBits.DATABITS_8);
		receptor.setParity(Enumeration.Parity.NONE);
		receptor.setStopBits(Enumeration.StopBits.STOPBITS_1);
		receptor.setKeepAliveCheckInterval(60);
		receptor.setEventReceptionCheckInterval(0);
		receptor.setTcpipReplicationNickname("");
		return receptor;
	}

	/** One pass of ProcessmentThread for the events of a company (null: of no company), which has one event. */
	private static Event processReceivedEvent(Long idCompany) throws Exception {
		List<Event> events = processReceivedEvents(TO, idCompany);
		assertEquals(1, events.size());
		return events.get(0);
	}

	@Test
	public void receivedEventIsFiledInHistoricoWithItsNewId() throws Exception {
		new ReceptedDataFacade().generateEventManually(1L, "1234", "E130", "002", "015");
		assertEquals(1, count("SELECT COUNT(*) FROM RECEPCAO WHERE CD_CENTRAL = '1234' AND NM_EVENTO = 'E130'"));

		Event filed = processReceivedEvent(1L);

		assertEquals(0, count("SELECT COUNT(*) FROM RECEPCAO"));
		assertNotNull(filed.getCdHistorico());
		assertEquals(1, count("SELECT COUNT(*) FROM HISTORICO H JOIN DBCENTRAL C ON C.CD_CLIENTE = H.CD_CLIENTE"
				+ " WHERE C.ID_CENTRAL = '1234' AND H.CD_EVENTO = 'E130' AND H.CD_HISTORICO = " + filed.getCdHistorico()));
	}

	@Test
	public void eventOfUnknownAccountIsRefused() throws Exception {
		new ReceptedDataFacade().generateEventManually(null, "9999", "E130", "002", "015");

		processReceivedEvent(null);

		assertEquals(0, count("SELECT COUNT(*) FROM RECEPCAO"));
		assertEquals(1, count("SELECT COUNT(*) FROM EVENTO_RECUSADO"));
	}

	@Test
	public void serialReceptorIsInsertedAndReadBackWithItsNewId() throws Exception {
		Receptor first = surgard("/dev/sigmaTestNoPort1");
		Receptor second = surgard("/dev/sigmaTestNoPort2");
		ReceptorFacade facade = new ReceptorFacade();
		facade.insertReceptor(first, TO);
		facade.insertReceptor(second, TO);

		assertNotNull(first.getId());
		assertEquals(first.getId() + 1, second.getId().longValue());
		Receptor read = facade.getReceptor(second.getId());
		assertEquals("/dev/sigmaTestNoPort2", read.getPort());
		assertEquals(Enumeration.ReceptorType.SURGARD, read.getType());
		// No such port here: the program reports it and goes on.
		assertFalse(DIALOGS.isEmpty());
	}

	@Test
	public void tcpipTransmitterIsInsertedAndReadBackWithItsNewId() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Transmitter t = new Transmitter();
			t.setNickname("Transmissor");
			t.setType(Enumeration.TransmittionType.SURGARD_CLIENT);
			t.setIp("127.0.0.1");
			t.setPort(String.valueOf(server.getLocalPort()));
			t.setIdCentralErrorReport("9999");
			t.setPartitionErrorReport("001");
			t.setKeepAlive(60);
			TransmitterFacade facade = new TransmitterFacade();
			facade.insertTransmitter(t, TO);
			server.setSoTimeout(10000);
			try (Socket connected = server.accept()) {
				assertNotNull(t.getId());
				Transmitter read = facade.getTransmitterByNickname("Transmissor");
				assertEquals(t.getId(), read.getId());
				assertEquals(t.getPort(), read.getPort());
				assertEquals(Enumeration.TransmittionType.SURGARD_CLIENT, read.getType());
			} finally {
				facade.finalizeSocketListener(t.getId());
			}
		}
	}

	@Test
	public void sigmaSettingsAreReadFromDbconfig() throws Exception {
		sql("UPDATE DBCONFIG SET CTRLX2 = 1, NU_FUSO_HORARIO_LOCAL = -2, NM_HOST_SMTP = 'localhost'");

		SigmaSettings settings = new SigmaSettingsFacade().getSigmaSettings();

		assertTrue(settings.isX2Controled());
		assertEquals(-2, settings.getFusoHorario().intValue());
		assertEquals("localhost", settings.getSmtpHost());
		assertNotNull(settings.getHoraAtual());
	}

	@Test
	public void proxySettingsAreReadByTheConfigPart() throws Exception {
		sql("UPDATE DBCONFIG SET FG_PROXY = 1, NM_HOST_PROXY = 'localhost', NU_PORTA_PROXY = 3128,"
				+ " NM_USERNAME_PROXY = 'usuario'");

		try (Connection con = DataBaseConnectionPool.getSigmaConnection()) {
			ProxyConfiguration proxy = SigmaConfiguration.getProxyConfiguration(con);
			assertTrue(proxy.isFgProxy());
			assertEquals("localhost", proxy.getHost());
			assertEquals(3128, proxy.getPort().intValue());
			assertEquals("usuario", proxy.getUsername());
		}
	}

	@Test
	public void biAggregationTablesAreCreatedFromTheScript() throws Exception {
		sql("UPDATE DBCONFIG SET FG_UTILIZA_BI = 1");
		BIFacade facade = new BIFacade();
		assertTrue(facade.alertUserAggregationTablesCreation(false));

		facade.createAggregationTables();

		assertFalse(facade.alertUserAggregationTablesCreation(false));
	}
}
