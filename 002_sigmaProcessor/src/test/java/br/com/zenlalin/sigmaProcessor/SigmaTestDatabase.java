/*
 * Shared fixture over one Sigma database per JVM. setUp stores the connection settings once
 * through DadosBdFacade, start loads system properties and migrates settings, and the helpers seed
 * rows and run SQL on DataBaseConnectionPool's Sigma connection, committing each batch. The
 * class-wide flags ready and processing, read only inside synchronized methods, make setUp and
 * startProcessing run once however many test classes call them. Calls go setUp, start, then rows
 * and SQL; startProcessing comes after the rows its threads will read.
 */
package br.com.zenlalin.sigmaProcessor;

import br.com.zenlalin.DadosBd;
import br.com.zenlalin.sigmaConfig.business.DadosBdFacade;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessingThreadManager;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.ReceptorProcessingThreadManager;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Points the program at a new Sigma database (the SQL Server stand-in over H2) made for this test JVM:
 * config/sysgm in the working folder, written by the config part's own DadosBdFacade. Also what the
 * tests share over it: the usual rows, SQL reads and writes, a TOUpdateInterface without the window, and
 * the threads that process received events.
 */
public final class SigmaTestDatabase {

	private static boolean ready;
	private static boolean processing;

	/** The window's updates, without the window: dialogs are printed. */
	public static final TOUpdateInterface TO = new TOUpdateInterface() {
		@Override
		public void showMessageDialog(String message, String title, int messageId) {
			System.out.println(message);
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
		// Each JVM gets a new temporary directory under this property, set before the settings are
		// stored.
		System.setProperty("sigma.h2.dir", Files.createTempDirectory("sigmadb").toString());
		// DadosBdFacade writes under config in the working folder, which may not exist yet.
		new File("config").mkdirs();
		DadosBd dados = new DadosBd();
		dados.setUrl("jdbc:sqlserver://");
		dados.setServerName("localhost");
		dados.setPortNumber("1433");
		dados.setDatabaseName("Sigma");
		dados.setUserName("sa");
		dados.setPassword("");
		DadosBdFacade.storeDadosBd(dados);
		// Set only after storeDadosBd returns, so a setUp that threw is tried again by the next
		// caller.
		ready = true;
	}

	/** setUp(), then as the program's start: system properties read, settings migrated. */
	public static void start() throws Exception {
		setUp();
		// Properties are loaded before migrateSettings, which then runs against the configured
		// database.
		SystemPropertiesUtils.loadSystemProperties();
		DataBaseConnectionPool.migrateSettings();
	}

	/** start(), one company and its account 1234 (partition 002), then the statements. */
	public static void startWithAccount(String... statements) throws Exception {
		start();
		// The account is inserted before the caller's statements, so those can refer to account
		// 1234.
		account();
		sql(statements);
	}

	/** Company 1 and the state SC, city and neighbourhood 1 its accounts are in. */
	public static void company() throws Exception {
		// Each call inserts the rows again. account() refers to company, city and neighbourhood 1,
		// so it relies on these rows being the first in their tables.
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
		// All statements share one connection and a single commit at the end; if one throws, the
		// commit is skipped.
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); Statement st = con.createStatement()) {
			for (String s : statements)
				st.execute(s);
			con.commit();
		}
	}

	/** One statement, its values as parameters. */
	public static void update(String sql, Object... params) throws Exception {
		// Parameters are bound in order through prepare, so the values need no quoting.
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); PreparedStatement st = prepare(con, sql, params)) {
			st.execute();
			con.commit();
		}
	}

	/** The first column of the first row, null with no row. */
	public static String query(String query, Object... params) throws Exception {
		// Any column type is read as a string, for example a COUNT(*) as "3".
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); PreparedStatement st = prepare(con, query, params);
				ResultSet rs = st.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static long count(String query, Object... params) throws Exception {
		// The query must return a number in its first column; with no row, query gives null and
		// parseLong throws NumberFormatException.
		return Long.parseLong(query(query, params));
	}

	/** Each row as its columns joined by a space. */
	public static List<String> rows(String query, Object... params) throws Exception {
		List<String> rows = new ArrayList<String>();
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); PreparedStatement st = prepare(con, query, params);
				ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				// String.valueOf and append both print a null column as "null", so a row (0,
				// 'cliente@localhost', NULL) becomes "0 cliente@localhost null".
				StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(" ").append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** rows(query, params), read again until there are count of them or millis have passed. */
	public static List<String> rows(int count, long millis, String query, Object... params) throws Exception {
		// For example, count 2 and millis 1000 re-reads every 50 ms for about a second. A short
		// list is still returned, so the caller's assertion reports what was found.
		long end = System.currentTimeMillis() + millis;
		List<String> rows = rows(query, params);
		while (rows.size() < count && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			rows = rows(query, params);
		}
		return rows;
	}

	private static PreparedStatement prepare(Connection con, String sql, Object... params) throws Exception {
		PreparedStatement st = con.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			st.setObject(i + 1, params[i]);
		return st;
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Fixed 15 s limit with a poll every 100 ms; an exception from the condition ends the wait
		// at once.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(100);
		}
	}

	/**
	 * Once a JVM, as ReceptorPanel starts them: the settings caches and the managers whose threads
	 * file received events into HISTORICO (by company, by serial and by TCP/IP receiver).
	 */
	public static synchronized void startProcessing(TOUpdateInterface to) {
		if (processing)
			return;
		// Set before any thread starts, so a start that throws still counts as done and is never
		// retried.
		processing = true;
		// The two settings threads are started first; this orders only their starts, not when
		// their caches are filled.
		new SigmaSettingsThread().start();
		new ProcessorSettingsThread().start();
		new ProcessingThreadManager(to, false).start();
		// One facade is shared by the serial and the TCP/IP managers.
		EventInsertionFacade facade = new EventInsertionFacade();
		new ReceptorProcessingThreadManager(to, false, ReceptorTable.SERIAL, facade).start();
		new ReceptorProcessingThreadManager(to, false, ReceptorTable.TCPIP, facade).start();
	}
}
