package br.com.zenlalin.sigmaProcessor;

import static org.junit.Assert.assertTrue;

import br.com.zenlalin.DadosBd;
import br.com.zenlalin.sigmaConfig.business.DadosBdFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ProcessmentFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Points the program at a new Sigma database (the SQL Server stand-in over H2) made for this test JVM:
 * config/sysgm in the working folder, written by the config part's own DadosBdFacade. Also what the
 * tests share over it: the usual rows, SQL reads and writes, and a TOUpdateInterface without the window.
 */
public final class SigmaTestDatabase {

	private static boolean ready;

	/** Dialog messages the facades show, instead of the screen. */
	public static final List<String> DIALOGS = Collections.synchronizedList(new ArrayList<String>());

	/** The window's updates, without the window: dialogs are printed and kept in DIALOGS. */
	public static final TOUpdateInterface TO = new TOUpdateInterface() {
		@Override
		public void showMessageDialog(String message, String title, int messageId) {
			System.out.println(message);
			DIALOGS.add(message);
		}

		@Override
		public void addMessageTCPIPReception(String msg) {
		}

		@Override
		public void updateTransmittersTable() {
		}
	};

	private SigmaTestDatabase() {
	}

	public static synchronized void setUp() throws Exception {
		if (ready)
			return;
		System.setProperty("sigma.h2.dir", Files.createTempDirectory("sigmadb").toString());
		new File("config").mkdirs();
		DadosBd dados = new DadosBd();
		dados.setUrl("jdbc:sqlserver://");
		dados.setServerName("localhost");
		dados.setPortNumber("1433");
		dados.setDatabaseName("Sigma");
		dados.setUserName("sa");
		dados.setPassword("");
		DadosBdFacade.storeDadosBd(dados);
		ready = true;
	}

	/** setUp(), then as the program's start: system properties read, settings migrated. */
	public static void start() throws Exception {
		setUp();
		SystemPropertiesUtils.loadSystemProperties();
		DataBaseConnectionPool.migrateSettings();
	}

	/** start(), one company and its account 1234 (partition 002), then the statements. */
	public static void startWithAccount(String... statements) throws Exception {
		start();
		account();
		sql(statements);
	}

	/** Company 1 and the state SC, city and neighbourhood 1 its accounts are in. */
	public static void company() throws Exception {
		sql("INSERT INTO EMPRESA (NM_RAZAO_SOCIAL) VALUES ('Empresa')",
				"INSERT INTO DBESTADO (ID_ESTADO, NU_FUSO_HORARIO) VALUES ('SC', -3)",
				"INSERT INTO DBCIDADE (ID_ESTADO, NOME) VALUES ('SC', 'Cidade')",
				"INSERT INTO DBBAIRRO (NOME) VALUES ('Bairro')");
	}

	/** company(), and its account 1234, partition 002. */
	public static void account() throws Exception {
		company();
		sql("INSERT INTO DBCENTRAL (ID_CENTRAL, PARTICAO, ID_EMPRESA, ID_ESTADO, ID_CIDADE, ID_BAIRRO, RAZAO)"
				+ " VALUES ('1234', '002', 1, 'SC', 1, 1, 'Conta')");
	}

	public static void sql(String... statements) throws Exception {
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); Statement st = con.createStatement()) {
			for (String s : statements)
				st.execute(s);
			con.commit();
		}
	}

	/** The first column of the first row, null with no row. */
	public static String query(String query, Object... params) throws Exception {
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); PreparedStatement st = con.prepareStatement(query)) {
			for (int i = 0; i < params.length; i++)
				st.setObject(i + 1, params[i]);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	public static long count(String query) throws Exception {
		return Long.parseLong(query(query));
	}

	/** Each row as its columns joined by a space. */
	public static List<String> rows(String query) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery(query)) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(" ").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** rows(query), read again until there are count of them or millis have passed. */
	public static List<String> rows(String query, int count, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		List<String> rows = rows(query);
		while (rows.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			rows = rows(query);
		}
		return rows;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	/** One pass of ProcessmentThread for the events of a company (null: of no company); returns them. */
	public static List<Event> processReceivedEvents(TOUpdateInterface to, Long company) throws Exception {
		ProcessmentFacade facade = new ProcessmentFacade(to, false, new EventInsertionFacade());
		List<Event> events = facade.getReceivedEvents(company);
		for (Event event : events)
			assertTrue(facade.processEvent(event, company == null ? Collections.<Long>emptyList() : Collections.singletonList(company)));
		facade.deleteReceivedEvents(events);
		return events;
	}
}
