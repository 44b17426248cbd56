/*
 * Covers saving SigmaX replication settings through SigmaXReplicationDelegate and sending queued
 * events. The stub server accepts only the key chave-boa, which it maps to company 42, and records
 * what it receives. A filed event is queued in the Derby SIGMAX_REPLICATION table, and sendEvents
 * moves it to the server, leaving the queue empty. A refused key or an unreachable host throws
 * before anything is saved.
 */
package br.com.zenlalin.sigmaProcessor.integration;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.zenlalin.sigmaProcessor.business.delegate.SigmaXReplicationDelegate;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaXReplicationFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReplication;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.exception.SigmaXReplicationException;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.integration.IntegrationServersStub;

/**
 * Options › SigmaX replication (SigmaXReplicationPanel → SigmaXReplicationDelegate → SigmaXReplicationFacade) against
 * the SigmaX stand-in, and the replication of filed events kept in Derby's databases/sigmax.
 */
public class SigmaXReplicationTest {

	private static IntegrationServersStub sigmaX;

	@BeforeClass
	public static void setUp() throws Exception {
		// Protocol http and context sigmax make event posts go to
		// /sigmax/sync/EventReception/<company>.json, as the request count in the first test
		// shows.
		startWithAccount("UPDATE DBCONFIG SET NM_PROTOCOL_SIGMAX = 'http', NM_CONTEXT_SIGMAX = 'sigmax'");
		sigmaX = new IntegrationServersStub(0);
		sigmaX.addSigmaXAccessKey("chave-boa", 42);
		sigmaX.start();
		startProcessing(TO);
	}

	@AfterClass
	public static void tearDown() {
		sigmaX.stop();
	}

	private static SigmaXReplication replication(String key, int port) {
		SigmaXReplication rep = new SigmaXReplication();
		rep.setEnabled(true);
		rep.setAccessKey(key);
		rep.setHost("127.0.0.1");
		rep.setPort(port);
		return rep;
	}

	/**
	 * Counts the events waiting in the Derby queue, read through a connection of its own.
	 */
	private static int derbyRows() throws Exception {
		try (Connection con = DataBaseConnectionPool.getSigmaXReplicationConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM SIGMAX_REPLICATION")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Test
	public void savedWithAcceptedKeyThenFiledEventsReachSigmaXAndLeaveDerby() throws Exception {
		new SigmaXReplicationDelegate().save(replication("chave-boa", sigmaX.getPort()));
		// The company id 42 that the stub returns for the key is stored as ID_MASTER_COMPANY,
		// together with the flag, the key and the host.
		assertEquals("42", query("SELECT ID_MASTER_COMPANY FROM DBCONFIG WHERE FG_HABILITAR_REPLICACAO_SIGMAX = 1"
				+ " AND NM_CHAVE_TRANSMISSOR_SIGMAX = 'chave-boa' AND NM_HOST_SIGMAX = '127.0.0.1'"));

		// The event is generated only once SigmaSettingsThread has reloaded the settings with
		// replication enabled, so the filing sees replication on and queues the event in Derby.
		waitFor(() -> SigmaSettingsThread.getSigmaSettings().isSigmaXReplicationEnabled());
		new ReceptedDataFacade().generateEventManually(1L, "1234", "E130", "002", "003");
		waitFor(() -> derbyRows() == 1);

		// sendEvents posts the queued event, which must then leave Derby. The JSON carries account
		// 1234, event E130 and masterCompanyId 42.
		assertTrue(new SigmaXReplicationFacade().sendEvents());

		assertEquals(0, derbyRows());
		String json = sigmaX.getSigmaXEvents().get(0);
		assertTrue(json, json.contains("\"account\":\"1234\"") && json.contains("\"event\":\"E130\"")
				&& json.contains("\"masterCompanyId\":42"));
		assertEquals(1, sigmaX.getRequests(IntegrationServersStub.SIGMAX, "/sigmax/sync/EventReception/42.json").size());
	}

	@Test
	public void refusedKeyAndUnreachableHostAreReportedAndNothingSaved() throws Exception {
		try {
			new SigmaXReplicationDelegate().save(replication("chave-errada", sigmaX.getPort()));
			fail("refused key saved");
		} catch (SigmaXReplicationException e) {
			// the panel shows INVALID_ACCESS_KEY
		}
		// The port comes from a socket that is already closed, so the save's connection is
		// refused.
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		try {
			new SigmaXReplicationDelegate().save(replication("chave-boa", closedPort));
			fail("unreachable host saved");
		} catch (IOException e) {
			// the panel shows UNABLE_TO_CONNECT_TO + the base URL
		}
		// Only the refused key is checked, so the assertion holds whether or not the other test
		// has already saved chave-boa.
		assertEquals(null, query("SELECT 1 FROM DBCONFIG WHERE NM_CHAVE_TRANSMISSOR_SIGMAX = 'chave-errada'"));
	}
}
