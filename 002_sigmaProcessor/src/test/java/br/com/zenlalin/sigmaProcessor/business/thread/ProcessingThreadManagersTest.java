/*
 * Files two manually generated events while the EMPRESA and RECEPTORA_SERIAL tables are renamed
 * away, so the first checks by the processing managers fail. After two seconds the names are
 * restored, and the test waits for RECEPCAO to empty and both events to reach HISTORICO.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;

import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;

import org.junit.Test;

/**
 * The managers ReceptorPanel starts keep checking companies and receptors after a check fails (the
 * Sigma database briefly unreachable), so events received later are still filed.
 */
public class ProcessingThreadManagersTest {

	@Test
	public void eventsAreFiledAfterTheFirstCheckFailed() throws Exception {
		startWithAccount("INSERT INTO RECEPTORA_SERIAL (TP_RECEPTORA, NM_PORTA) VALUES (1, '/dev/sigmaTestNoPort')");
		ReceptedDataFacade facade = new ReceptedDataFacade();
		facade.generateEventManually(null, "1234", "E130", "002", "015");
		facade.generateEventManually(null, "1234", "E131", "002", "015");
		// Ties E131 to serial receptor 1, so filing it also depends on the receptor check.
		update("UPDATE RECEPCAO SET CD_RECEPTORA = 1, TP_TABELA_RECEPTORA = ? WHERE NM_EVENTO = 'E131'",
				ReceptorTable.SERIAL.getType());

		sql("ALTER TABLE EMPRESA RENAME TO EMPRESA_FORA", "ALTER TABLE RECEPTORA_SERIAL RENAME TO RECEPTORA_SERIAL_FORA");
		startProcessing(TO);
		Thread.sleep(2000);
		sql("ALTER TABLE EMPRESA_FORA RENAME TO EMPRESA", "ALTER TABLE RECEPTORA_SERIAL_FORA RENAME TO RECEPTORA_SERIAL");

		// Filing moves rows out of RECEPCAO, so an empty table means both events were handled.
		waitFor(() -> count("SELECT COUNT(*) FROM RECEPCAO") == 0);
		assertEquals("[E130, E131]", rows("SELECT CD_EVENTO FROM HISTORICO ORDER BY CD_EVENTO").toString());
	}
}
