/*
 * Drives the URA web service mode. setUp files a pending X5 event for account 1234 with one
 * contact, and sets a URL template whose TAG_ placeholders point at the stub server. The test runs
 * WebServiceUraThread until the event is marked sent. It then compares the query parameters the
 * stub recorded with the values the tags must take, and checks the CHAMADA_EVENTO row filed for
 * the call.
 */
package br.com.zenlalin.sigmaProcessor.integration;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;

import br.com.zenlalin.sigmaProcessor.business.thread.WebServiceUraThread;

import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.integration.IntegrationServersStub;

/**
 * URA in web service mode (TP_URA_INTEGRACAO 1): WebServiceUraThread → UraDelegate.enviarEventosWS → UraFacade.dial posts
 * the NM_URA_URL_WS template, tags filled, to the URA stand-in, and files the call it answers.
 */
public class UraWebServiceTest {

	private static IntegrationServersStub ura;

	@BeforeClass
	public static void setUp() throws Exception {
		ura = new IntegrationServersStub(0);
		ura.start();
		startWithAccount("UPDATE DBCENTRAL SET FG_UTILIZA_URA_X5 = 1, NU_SENHA_URA = '1111', NU_SENHA_URA_COACAO = '9999'",
				"INSERT INTO DBPROVIDENCIA (CD_CLIENTE, FG_RECEBER_LIGACOES_URA, FONE1, NU_PRIORIDADE, NU_PRIORIDADE_NIVEL2,"
						+ " NU_TENTATIVA_LIGACAO_FONE1, NU_TENTATIVA_LIGACAO_FONE2) VALUES (1, 1, '(48) 3333-4444', 1, 1, 0, 0)",
				"INSERT INTO HISTORICO (CD_CLIENTE, CD_EVENTO, FG_STATUS, FG_ENVIADO_ASTERISK, DT_RECEBIDO, DT_PROCESSADO)"
						+ " VALUES (1, 'XXX5', 6, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
		// The template has no scheme, only host, port and path. Each TAG_ name is a query value to
		// be filled, and NM_URL_SIGMA_WS is the value for TAG_SIGMAWS.
		update("UPDATE DBCONFIG SET FG_UTILIZA_URA_X5 = 1, TP_URA_INTEGRACAO = 1, NU_LIMITE_LIGACAO_URA = 5, NM_URA_URL_WS = ?,"
				+ " NM_URL_SIGMA_WS = 'http://127.0.0.1/sigmaws'", "127.0.0.1:" + ura.getPort() + "/ura/dial?phone=TAG_TELEPHONE&event=TAG_EVENT"
				+ "&code=TAG_CODE&contact=TAG_CONTACT&password=TAG_PASSWORD&coercion=TAG_COERCION&account=TAG_ACCOUNT&ws=TAG_SIGMAWS");
	}

	@AfterClass
	public static void tearDown() {
		ura.stop();
	}

	@Test
	public void x5EventCallsTheTemplateUrlWithTheTagsFilled() throws Exception {
		WebServiceUraThread thread = new WebServiceUraThread();
		thread.start();
		try {
			// The thread is stopped in finally, before the requests are read, so no further call
			// can arrive after the check.
			waitFor(() -> "1".equals(query("SELECT FG_ENVIADO_ASTERISK FROM HISTORICO")));
		} finally {
			thread.stopThread();
			thread.join(5000);
		}
		List<Map<String, String>> calls = ura.getRequests(IntegrationServersStub.URA, "/ura/dial");
		assertEquals(1, calls.size());
		Map<String, String> call = calls.get(0);
		String historico = query("SELECT CD_HISTORICO FROM HISTORICO");
		// TAG_EVENT takes the event's CD_HISTORICO, not its code. TAG_CODE takes X5, TAG_TELEPHONE
		// the digits 4833334444 and TAG_CONTACT 1; the account and both passwords come from
		// DBCENTRAL.
		assertEquals("4833334444|" + historico + "|X5|1|1111|9999|1234|http://127.0.0.1/sigmaws", call.get("phone") + "|" + call.get("event")
				+ "|" + call.get("code") + "|" + call.get("contact") + "|" + call.get("password") + "|" + call.get("coercion") + "|"
				+ call.get("account") + "|" + call.get("ws"));
		// The filed call keeps the phone as stored, '(48) 3333-4444', while the URL got digits
		// only. CD_CHAMADA 1 is the event's first call.
		assertEquals("1|(48) 3333-4444", query("SELECT CONCAT(CD_CHAMADA, '|', NU_TELEFONE) FROM CHAMADA_EVENTO WHERE CD_EVENTO = ?", historico));
	}
}
