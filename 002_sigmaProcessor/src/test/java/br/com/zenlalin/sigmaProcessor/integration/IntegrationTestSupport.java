package br.com.zenlalin.sigmaProcessor.integration;

import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ProcessmentFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.List;

/**
 * The Sigma database stand-in with one company and one account (1234, partition 002), as the program starts it, and
 * one pass of ProcessmentThread.
 */
final class IntegrationTestSupport {

	private IntegrationTestSupport() {
	}

	static void setUpSigma(String... settings) throws Exception {
		SigmaTestDatabase.setUp();
		SystemPropertiesUtils.loadSystemProperties();
		DataBaseConnectionPool.migrateSettings();
		sql("INSERT INTO EMPRESA (NM_RAZAO_SOCIAL) VALUES ('Empresa')");
		sql("INSERT INTO DBESTADO (ID_ESTADO, NU_FUSO_HORARIO) VALUES ('SC', -3)");
		sql("INSERT INTO DBCIDADE (ID_ESTADO, NOME) VALUES ('SC', 'Cidade')");
		sql("INSERT INTO DBBAIRRO (NOME) VALUES ('Bairro')");
		sql("INSERT INTO DBCENTRAL (ID_CENTRAL, PARTICAO, ID_EMPRESA, ID_ESTADO, ID_CIDADE, ID_BAIRRO, RAZAO)"
				+ " VALUES ('1234', '002', 1, 'SC', 1, 1, 'Conta')");
		for (String s : settings)
			sql(s);
	}

	/** Starts the settings cache as ReceptorPanel does (a daemon here, so it ends with the test JVM). */
	static void startSettingsThread() {
		SigmaSettingsThread t = new SigmaSettingsThread();
		t.setDaemon(true);
		t.start();
	}

	static void sql(String statement, Object... params) throws Exception {
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); PreparedStatement st = con.prepareStatement(statement)) {
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			st.execute();
			con.commit();
		}
	}

	static String query(String query, Object... params) throws Exception {
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); PreparedStatement st = con.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** One pass of the ProcessmentThread of company 1. */
	static void processReceivedEvents(boolean uraEnabled) throws Exception {
		processReceivedEvents(uraEnabled, 1L);
	}

	/** One pass of the ProcessmentThread of one company (null: the events of no company). */
	static void processReceivedEvents(boolean uraEnabled, Long company) throws Exception {
		ProcessmentFacade facade = new ProcessmentFacade(new TOUpdateInterface(), uraEnabled, new EventInsertionFacade());
		List<Event> events = facade.getReceivedEvents(company);
		for (Event event : events)
			assertTrue(facade.processEvent(event, company == null ? Collections.<Long>emptyList() : Collections.singletonList(company)));
		facade.deleteReceivedEvents(events);
	}

	static void waitFor(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(100);
		}
	}
}
