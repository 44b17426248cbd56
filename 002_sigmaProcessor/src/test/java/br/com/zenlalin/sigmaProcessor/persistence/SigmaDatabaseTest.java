/*
 * Runs the program's own facades against a test Sigma database that holds one account, with
 * processing started in setUp. Manually generated events are followed into EVENTO_RECUSADO or
 * HISTORICO. Proxy settings written to DBCONFIG are read back through SigmaConfiguration.
 */
package br.com.zenlalin.sigmaProcessor.persistence;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.sql.Connection;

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
		startProcessing(TO);
	}

	@Test
	public void eventOfUnknownAccountIsRefused() throws Exception {
		// No DBCENTRAL row has account 9999, so the event cannot be filed; null is passed as the
		// transmitter id.
		new ReceptedDataFacade().generateEventManually(null, "9999", "E130", "002", "015");

		// An empty RECEPCAO shows that processing has taken the event; only then is
		// EVENTO_RECUSADO counted.
		waitFor(() -> count("SELECT COUNT(*) FROM RECEPCAO") == 0);
		assertEquals(1, count("SELECT COUNT(*) FROM EVENTO_RECUSADO"));
	}

	/** An account whose own protocol is Modem IV still files an event of another format. */
	@Test
	public void modem4AccountFilesAContactIdEvent() throws Exception {
		// Enables per-account protocols globally and on the new account 4444. The event is
		// generated only after SigmaSettingsThread reports the setting on, so it is filed under
		// the reloaded settings.
		sql("UPDATE DBCONFIG SET FG_HABILITAR_PROTOCOLO_CENTRAL = 1",
				"INSERT INTO DBCENTRAL (ID_CENTRAL, PARTICAO, ID_EMPRESA, ID_ESTADO, ID_CIDADE, ID_BAIRRO, RAZAO,"
						+ " FG_HABILITAR_PROTOCOLO_CENTRAL, PROTOCOLO) VALUES ('4444', '002', 1, 'SC', 1, 1, 'Modem IV', 1, 8)");
		waitFor(() -> SigmaSettingsThread.getSigmaSettings().isEnableCustomProtocol());

		new ReceptedDataFacade().generateEventManually(null, "4444", "E130", "002", "015");

		waitFor(() -> count("SELECT COUNT(*) FROM RECEPCAO") == 0);
		// The E130 event reaches HISTORICO under account 4444 even though that account has its own
		// PROTOCOLO.
		assertEquals(1, count("SELECT COUNT(*) FROM HISTORICO H JOIN DBCENTRAL C ON C.CD_CLIENTE = H.CD_CLIENTE"
				+ " WHERE C.ID_CENTRAL = '4444' AND H.CD_EVENTO = 'E130'"));
	}

	@Test
	public void proxySettingsAreReadByTheConfigPart() throws Exception {
		sql("UPDATE DBCONFIG SET FG_PROXY = 1, NM_HOST_PROXY = 'localhost', NU_PORTA_PROXY = 3128,"
				+ " NM_USERNAME_PROXY = 'usuario'");

		try (Connection con = DataBaseConnectionPool.getSigmaConnection()) {
			// getProxyConfiguration reads DBCONFIG through the connection it is given. The port
			// comes back as an Integer, hence the intValue call.
			ProxyConfiguration proxy = SigmaConfiguration.getProxyConfiguration(con);
			assertTrue(proxy.isFgProxy());
			assertEquals("localhost", proxy.getHost());
			assertEquals(3128, proxy.getPort().intValue());
			assertEquals("usuario", proxy.getUsername());
		}
	}
}
