/*
 * Exercises the URA call flow through a MySQL-protocol database. setUp starts a private MariaDB,
 * creates database ura with user sigma and the tables from the shipped ura.sql, and points
 * DBCONFIG at it, with one pending X2 event for account 1234. The test runs tratarColunaEmpresa,
 * starts AsteriskControlThread and waits for the call job in SIGMASTERISK. It then writes a call
 * result into that row and waits for the result to reach HISTORICO. Every step is awaited, because
 * the thread works on its own schedule.
 */
package br.com.zenlalin.sigmaProcessor.integration;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.business.facade.UraFacade;
import br.com.zenlalin.sigmaProcessor.business.thread.AsteriskControlThread;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * URA in MySQL mode (`ura` argument, TP_URA_INTEGRACAO 0): AsteriskManagerThread's start (UraFacade.tratarColunaEmpresa)
 * and AsteriskControlThread put an X2 call job into SIGMASTERISK on a private MariaDB and read Asterisk's result row back
 * into the Sigma event. Skipped when MariaDB is not installed.
 */
public class UraAsteriskMySqlTest {

	private static MariaDbServer mariadb;

	@BeforeClass
	public static void setUp() throws Exception {
		File mariadbd = MariaDbServer.find();
		// When no binary is found, the assumption fails and JUnit skips the whole class; tearDown
		// then finds mariadb null and does nothing.
		Assume.assumeTrue("MariaDB server not installed", mariadbd != null);
		mariadb = new MariaDbServer(mariadbd);
		try (Connection con = mariadb.connect(""); Statement st = con.createStatement()) {
			st.execute("CREATE DATABASE ura");
			for (String host : new String[] { "localhost", "127.0.0.1" })
				st.execute("GRANT ALL ON ura.* TO 'sigma'@'" + host + "' IDENTIFIED BY 'senha'");
			st.execute("USE ura");
			// The \\A delimiter makes next return the whole resource as one token. Comment lines
			// are removed before the script is executed.
			String ddl = new Scanner(UraFacade.class.getResourceAsStream("/br/com/zenlalin/sigmaProcessor/persistence/sql/ura.sql"),
					StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
			st.execute(ddl.replaceAll("(?m)^--.*$", ""));
		}
		// Account 1234's URA passwords 1111 and 9999 and the contact phone '(48) 3333-4444' are
		// the values the call job must carry.
		startWithAccount("UPDATE DBCENTRAL SET FG_UTILIZA_URA_X2 = 1, NU_SENHA_URA = '1111', NU_SENHA_URA_COACAO = '9999'",
				"INSERT INTO DBPROVIDENCIA (CD_CLIENTE, FG_RECEBER_LIGACOES_URA, FONE1, NU_PRIORIDADE, NU_PRIORIDADE_NIVEL2,"
						+ " NU_TENTATIVA_LIGACAO_FONE1, NU_TENTATIVA_LIGACAO_FONE2) VALUES (1, 1, '(48) 3333-4444', 1, 1, 0, 0)",
				// the X2 event as processing files it for the URA: status 6, not yet sent
				"INSERT INTO HISTORICO (CD_CLIENTE, CD_EVENTO, FG_STATUS, FG_ENVIADO_ASTERISK, DT_RECEBIDO, DT_PROCESSADO)"
						+ " VALUES (1, 'XXX2', 6, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)");
		// TP_URA_INTEGRACAO 0 selects this database mode, and the private server's port is bound
		// at run time. The #telefone# in the invalid-password phrase is what the closing note
		// fills with the number.
		update("UPDATE DBCONFIG SET FG_UTILIZA_URA_X2 = 1, TP_URA_INTEGRACAO = 0, NU_LIMITE_LIGACAO_URA = 5,"
				+ " NM_URA_SERVIDOR = '127.0.0.1', NU_URA_SERVIDOR_PORTA = ?, NM_URA_DATABASE_NAME = 'ura',"
				+ " NM_URA_DATABASE_USER = 'sigma', NM_URA_DATABASE_PASSWORD = 'senha', NU_TEMPO_LIMITE_EVT_URA = 60,"
				+ " TX_URA_FRASE_SENHA_INVALIDA = 'Senha invalida no telefone #telefone#'", mariadb.port);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		if (mariadb != null)
			mariadb.stop();
	}

	/**
	 * Returns the first column of the first row, or null when there is no row. Each call opens its
	 * own connection to database ura.
	 */
	private static String ura(String query) throws Exception {
		try (Connection con = mariadb.connect("ura"); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(query)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	public void x2EventBecomesACallJobAndAsterisksResultUpdatesTheSigmaEvent() throws Exception {
		// Runs once before the control thread starts, as the program's start does.
		new UraFacade().tratarColunaEmpresa();
		AsteriskControlThread control = new AsteriskControlThread();
		control.start();
		try {
			waitFor(() -> ura("SELECT COUNT(*) FROM SIGMASTERISK").equals("1"));
			// The expected job has account 1234, partition 002, event X2 (filed as XXX2), phone
			// 4833334444 with its formatting stripped, passwords 1111 and 9999, and company 1.
			assertEquals("1234|002|X2|4833334444|1111|9999|1", ura("SELECT CONCAT_WS('|', NU_CONTA, NU_PARTICAO, NM_EVENTO,"
					+ " NUM_TELEFONE, NM_SENHA, NM_SENHA_COACAO, CD_EMPRESA) FROM SIGMASTERISK"));
			// Once the job is written, the event must be marked as sent in HISTORICO.
			waitFor(() -> "1".equals(query("SELECT FG_ENVIADO_ASTERISK FROM HISTORICO")));

			// Asterisk dialled and the customer gave a wrong password (result 3)
			try (Connection con = mariadb.connect("ura"); Statement st = con.createStatement()) {
				// The result is written on a connection of the test's own, outside the processor;
				// the control thread has to find it on a later poll.
				st.executeUpdate("UPDATE SIGMASTERISK SET FG_LIGACAO_CONCLUIDA = 1, CD_RETORNO = 3, DT_LIGACAO_EFETUADA = NOW()");
			}
			waitFor(() -> "1".equals(ura("SELECT FG_EVENTO_TRATADO_SIGMA FROM SIGMASTERISK")));
			// the URA row and the Sigma event are updated one after the other, in two databases
			waitFor(() -> "0".equals(query("SELECT FG_STATUS FROM HISTORICO")));
			String note = query("SELECT TX_OBSERVACAO_FECHAMENTO FROM HISTORICO");
			// The closing note carries the configured phrase with #telefone# filled as 4833334444.
			assertTrue(note, note.contains("Senha invalida no telefone 4833334444"));
		} finally {
			// Runs even when an assertion fails, so the polling thread does not outlive the test;
			// join waits at most 5 s.
			control.setStopThread(true);
			control.join(5000);
		}
	}
}
