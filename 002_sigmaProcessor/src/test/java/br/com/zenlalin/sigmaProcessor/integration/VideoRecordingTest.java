/*
 * Checks the video requests the processor sends when events are filed. setUp gives account 1234 a
 * Digifort CFTV setup and account 5678 a D-Guard one, both aimed at the same
 * IntegrationServersStub, plus an alarm code A130 that closes with R130. Each test files events by
 * hand through ReceptedDataFacade and waits until the stub has recorded the requests. The two
 * tests use different accounts, and their requests are told apart by server path.
 */
package br.com.zenlalin.sigmaProcessor.integration;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;

import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.integration.IntegrationServersStub;

/**
 * Video recording of filed events (EventInsertionFacade.tratarRequisicaoGravacaoImagens): an alarm in a zone with a
 * camera starts recording and adds a bookmark on the account's Digifort server (SigmaImageRecordingThread →
 * DigifortFacade), its restore closes it and stops recording; on an account with D-Guard CFTV settings
 * DGuardFacade.RequisicaoDGuard asks the D-Guard server to record the zone's camera. Both servers are the stand-in.
 */
public class VideoRecordingTest {

	private static IntegrationServersStub video;

	@BeforeClass
	public static void setUp() throws Exception {
		video = new IntegrationServersStub(0);
		video.start();
		// DBEVENTCTID maps a received E130 to code A130 and R130 to R130. A130 is handled and
		// closed automatically, and it names R130 as its closing code.
		startWithAccount("UPDATE DBCONFIG SET FG_GRAVAR_IMAGENS_DGUARD = 1, FG_INTEGRACAO_DIGIFORT = 1",
				"INSERT INTO DBEVENTCTID (DESCRICAO, ID_CODE, ID_EVENTO) VALUES ('Disparo', 'A130', 'E130'), ('Restauro', 'R130', 'R130')",
				"INSERT INTO DBCODE (ID_CODE, TIPO, ATENDE, PRIORIDADE, TEXTOPADRAO, CD_CODE_FECHAMENTO, FG_TRATAMENTO_AUTOMATICO,"
						+ " FG_FECHAMENTO_AUTOMATICO, TP_FECHAMENTO_AUTOMATICO) VALUES ('A130', 1, 1, 1, 'Disparo', 'R130', 1, 1, 1)",
				"INSERT INTO DBCODE (ID_CODE, TIPO, PRIORIDADE, TEXTOPADRAO) VALUES ('R130', 5, 1, 'Restauro')",
				// account 1234: Digifort (CFTV type 4), zone 3 (the compact auxiliary events are filed with) on camera "Cam 1";
				// records alarms only
				"UPDATE DBCENTRAL SET CTRL_CENTRAL = 1, STSERVIDORCFTV = 1, TP_CFTV = 4, NM_TIPO_EVENTO_GRAVACAO = '10000', CD_SERVIDOR_DIGIFORT = 1",
				"INSERT INTO DBEVENTO (CD_CLIENTE, ID_EVENTO, NM_CAMERA) VALUES (1, '3', 'Cam 1')");
		// Bound as a parameter because the stub's port exists only after start. This is the server
		// that account 1234's CD_SERVIDOR_DIGIFORT points at.
		update("INSERT INTO SERVIDOR_DIGIFORT (FG_ATIVO, NM_DESCRICAO, NM_IP_INTERNO, NU_PORTA_INTERNA, NM_USUARIO, NM_SENHA)"
				+ " VALUES (1, 'Digifort', '127.0.0.1', ?, 'admin', 'senha')", video.getPort());
		// account 5678: D-Guard (CFTV type 1) on the stand-in, zone 4 on camera 3 of DVR "dvr1"
		update("INSERT INTO DBCENTRAL (ID_CENTRAL, PARTICAO, ID_EMPRESA, ID_ESTADO, ID_CIDADE, ID_BAIRRO, RAZAO, CTRL_CENTRAL, STSERVIDORCFTV,"
				+ " TP_CFTV, NM_TIPO_EVENTO_GRAVACAO, SERVIDORCFTV, PORTACFTV) VALUES ('5678', '001', 1, 'SC', 1, 1, 'Conta DGuard', 1, 1, 1,"
				+ " '10000', '127.0.0.1', ?)", String.valueOf(video.getPort()));
		// CD_CLIENTE 2 here must be the account 5678 row just inserted, since account 1234 is
		// client 1 in every other statement.
		sql("INSERT INTO DBEVENTO (CD_CLIENTE, ID_EVENTO, ID_CAMERA, NM_SERVIDOR_CFTV) VALUES (2, '4', 3, 'dvr1')");
		startProcessing(TO);
	}

	@AfterClass
	public static void tearDown() {
		video.stop();
	}

	@Test
	public void alarmStartsDigifortRecordingWithBookmarkAndItsRestoreStopsIt() throws Exception {
		new ReceptedDataFacade().generateEventManually(1L, "1234", "E130", "002", "003");
		// Auxiliary 003 selects zone 3, which is camera Cam 1. The test waits for two requests
		// under /Interface/Cameras/ before it reads the Start notice and the bookmark, both for
		// Cam 1.
		waitFor(() -> video.getRequests(IntegrationServersStub.DIGIFORT, "/Interface/Cameras/").size() == 2);

		Map<String, String> start = video.getRequests(IntegrationServersStub.DIGIFORT, "/Recording/NotifyEvent").get(0);
		assertEquals("Start|Cam 1|admin", start.get("Event") + "|" + start.get("Cameras") + "|" + start.get("authUser"));
		assertEquals("Cam 1", video.getRequests(IntegrationServersStub.DIGIFORT, "/Bookmarks/Add").get(0).get("Cameras"));

		new ReceptedDataFacade().generateEventManually(1L, "1234", "R130", "002", "003");
		// The restore on the same account, partition and auxiliary sends a second NotifyEvent:
		// End, for the same camera.
		waitFor(() -> video.getRequests(IntegrationServersStub.DIGIFORT, "/Recording/NotifyEvent").size() == 2);
		Map<String, String> stop = video.getRequests(IntegrationServersStub.DIGIFORT, "/Recording/NotifyEvent").get(1);
		assertEquals("End|Cam 1", stop.get("Event") + "|" + stop.get("Cameras"));
	}

	@Test
	public void alarmOnAnAccountWithDGuardAsksItToRecordTheZonesCamera() throws Exception {
		// Account 5678, partition 001, with auxiliary 004 selects zone 4, which is stored with
		// ID_CAMERA 3 on server dvr1.
		new ReceptedDataFacade().generateEventManually(1L, "5678", "E130", "001", "004");
		waitFor(() -> !video.getRequests(IntegrationServersStub.DGUARD, "/camerasetgravacao.cgi").isEmpty());

		Map<String, String> call = video.getRequests(IntegrationServersStub.DGUARD, "/camerasetgravacao.cgi").get(0);
		// The request names server dvr1, camera 2 for the stored ID_CAMERA 3, state on and
		// receiver 1.
		assertEquals("dvr1|2|on|1", call.get("server") + "|" + call.get("camera") + "|" + call.get("estado") + "|" + call.get("receiver"));
	}
}
