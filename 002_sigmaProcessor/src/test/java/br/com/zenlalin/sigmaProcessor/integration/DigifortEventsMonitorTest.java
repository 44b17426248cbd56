/*
 * Checks that a camera event polled from a Digifort server becomes an alarm in HISTORICO. An
 * IntegrationServersStub plays the server. The database links account 1 to server 1 and zone 005
 * to camera Cam 1. The test starts the monitor thread itself, for the one server the delegate
 * returns.
 */
package br.com.zenlalin.sigmaProcessor.integration;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;

import br.com.zenlalin.sigmaProcessor.business.delegate.ServidorDigifortDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;
import br.com.zenlalin.sigmaProcessor.business.thread.DigifortEventsMonitorThread;

import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.integration.IntegrationServersStub;

/**
 * Digifort: the DigifortEventsMonitorThread ReceptorPanel starts for each active SERVIDOR_DIGIFORT row reads the
 * stand-in's event monitor; a camera event of an account's zone is filed by processing as an alarm event in HISTORICO.
 */
public class DigifortEventsMonitorTest {

	private static IntegrationServersStub digifort;

	@BeforeClass
	public static void setUp() throws Exception {
		// Constructed with 0 and asked for getPort afterwards, so the port written into
		// SERVIDOR_DIGIFORT is the one the stub actually serves.
		digifort = new IntegrationServersStub(0);
		digifort.start();
		startWithAccount("UPDATE DBCONFIG SET FG_INTEGRACAO_DIGIFORT = 1, NU_PORTA_DIGIFORT = 77",
				"UPDATE DBCENTRAL SET CD_SERVIDOR_DIGIFORT = 1",
				"INSERT INTO DBEVENTO (CD_CLIENTE, ID_EVENTO, NM_CAMERA, NM_DESCRICAO_CAMERA) VALUES (1, '005', 'Cam 1', 'Portao')");
		// FG_ATIVO and FG_RECEBER_EVENTOS both set to 1 make this row the single result of
		// getServidoresAtivosERecebemEventos. NU_PORTA_INTERNA is bound as a parameter because the
		// port is known only at run time.
		update("INSERT INTO SERVIDOR_DIGIFORT (FG_ATIVO, FG_RECEBER_EVENTOS, NM_DESCRICAO, NM_IP_INTERNO, NU_PORTA_INTERNA, NM_USUARIO,"
				+ " NM_SENHA) VALUES (1, 1, 'Digifort', '127.0.0.1', ?, 'admin', 'senha')", digifort.getPort());
		startProcessing(TO);
	}

	@AfterClass
	public static void tearDown() {
		digifort.stop();
	}

	@Test
	public void cameraEventFromTheMonitorBecomesAnAlarmEventInHistorico() throws Exception {
		// Queued before the monitor starts, so the monitor's first read can already return the
		// event.
		digifort.queueDigifortEvent("CAMERA", "Cam 1", "MOTION", new Date());
		List<ServidorDigifort> servers = new ServidorDigifortDelegate().getServidoresAtivosERecebemEventos();
		assertEquals(1, servers.size());
		DigifortEventsMonitorThread monitor = new DigifortEventsMonitorThread(servers.get(0));
		monitor.setDaemon(true); // it never ends; it dies with the test JVM
		monitor.start();

		// Waits up to 15 s. Camera Cam 1 belongs to zone '005' of client 1, and the event is filed
		// as D006 with auxiliary 5.
		assertEquals("[D006 5]", rows(1, 15000, "SELECT CD_EVENTO, NU_AUXILIAR FROM HISTORICO WHERE CD_CLIENTE = 1").toString());
		// The monitor authenticates with the NM_USUARIO of the server row.
		assertEquals("admin", digifort.getRequests(IntegrationServersStub.DIGIFORT, "/Interface/Events/Monitor").get(0).get("authUser"));
	}
}
