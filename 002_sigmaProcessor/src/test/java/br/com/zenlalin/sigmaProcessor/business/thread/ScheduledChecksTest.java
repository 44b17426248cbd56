/*
 * Calls the processor's periodic checks directly and asserts the RECEPCAO rows or table changes
 * each check produces. setUp writes the properties file and the shared reference rows (company,
 * state, city, neighbourhood, configuration) that account() relies on. Each test creates its own
 * accounts with account() and sets their times relative to GETDATE(). Several tests run a check
 * twice to show that a failure is reported only once. The automatic dispatch test starts the
 * dispatch threads and polls for up to 15 s for their updates.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static br.com.zenlalin.sigmaProcessor.business.thread.TcpipPeer.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.AutomaticTestFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.CentralVerificationFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.RondaFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.UserFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ViaturaFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.task.TaskScheduler;
import br.com.zenlalin.sigmaProcessor.business.thread.automaticdispatch.AutomaticDispatchReturnToMonitoringThread;
import br.com.zenlalin.sigmaProcessor.business.thread.automaticdispatch.AutomaticDispatchStartThread;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

import java.io.FileWriter;
import java.net.Socket;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The processor's scheduled checks as ReceptorPanel's threads call them, on accounts made for the
 * run over the Sigma stand-in. Schedules and dates are set relative to the database clock, which
 * the checks read.
 */
public class ScheduledChecksTest {

	@BeforeClass
	public static void setUp() throws Exception {
		SigmaTestDatabase.setUp();
		// Must come before loadSystemProperties, which reads this file. The limit of 1 is what
		// unidentifiedSocketIsClosedAfterTheLimit waits out.
		try (FileWriter w = new FileWriter("config/app.properties")) {
			w.write("socketIdentificationLimit=1\n");
		}
		SystemPropertiesUtils.loadSystemProperties();
		DataBaseConnectionPool.migrateSettings();
		// account() inserts ID_EMPRESA 1, state SC, city 1 and neighbourhood 1, so these rows must
		// exist first.
		sql("INSERT INTO EMPRESA (NM_RAZAO_SOCIAL) VALUES ('Empresa')");
		sql("INSERT INTO DBESTADO (ID_ESTADO) VALUES ('SC')");
		sql("INSERT INTO DBCIDADE (ID_ESTADO, NOME) VALUES ('SC', 'Cidade')");
		sql("INSERT INTO DBBAIRRO (NOME) VALUES ('Bairro')");
		sql("INSERT INTO OS_CONFIGURACAO (FG_FORCAR_OS_RESPONSAVEL) VALUES (0)");
		// Settings the checks below read. For example, with TMPVENCCARTAO = 5 a card due in 2 days
		// gets XXX6 and one due in 30 does not. NU_TEMPO_KEEP_ALIVE_VIATURAS = 5 makes a car
		// silent for 10 minutes overdue.
		sql("UPDATE DBCONFIG SET CTRLX1 = 1, CTRLX2 = 1, CTRLX3 = 1, CTRLX6 = 1, CTRLX7 = 1, TMPVENCCARTAO = 5,"
				+ " HORAEMISSAOX6 = '1900-01-01 00:00:00', FG_MONITORAR_VIATURAS = 1, NU_TEMPO_KEEP_ALIVE_VIATURAS = 5,"
				+ " FG_HABILITAR_DESLOCAMENTO_AUTOMATICO = 1, NU_TEMPO_DESLOCAMENTO_AUTOMATICO_SEM_ATENDIMENTO = 1,"
				+ " NU_ENIVAR_MONITORAMENTO_DESLOCAMENTO_NAO_INICIADO = 1, FG_GERAR_XDA1 = 1");
	}

	@Test
	public void accountsOffTheirScheduleGetX2OrX3AndOneWithoutScheduleControlNothing() throws Exception {
		long x2 = account("0002", "CTRL_HORARIO = 1, CTRL_NAOARMADO = 1, ARMADA = 0");
		long x3 = account("0003", "CTRL_HORARIO = 1, CTRL_NAODESARMADO = 1, ARMADA = 1");
		account("0004", "CTRL_NAOARMADO = 1, CTRL_NAODESARMADO = 1, ARMADA = 0");
		Calendar now = Calendar.getInstance();
		// Takes the time from the database, because the check compares schedules against
		// GETDATE(), not the JVM clock.
		now.setTime(Timestamp.valueOf(rows("SELECT GETDATE()").get(0)));
		// Account 0002 must be armed during this half hour but is disarmed, which gives XXX2.
		schedule(x2, now.get(Calendar.DAY_OF_WEEK), now, "A");
		// Armed on the weekday, disarmed on holidays, and today is a national holiday.
		schedule(x3, now.get(Calendar.DAY_OF_WEEK), now, "A");
		// Day 11 is the holiday row of the schedule. The holiday inserted today makes its "D"
		// apply, so armed account 0003 gets XXX3.
		schedule(x3, 11, now, "D");
		sql("INSERT INTO DBFERIADO (DATA, DESCRICAO, TP_FERIADO) VALUES (GETDATE(), 'Feriado', 0)");

		new CentralVerificationFacade().verifyAlarmStatus(TO);

		// 0004 has the not-armed and not-disarmed controls but not CTRL_HORARIO, so it gets no
		// row.
		assertEquals("[0002 XXX2, 0003 XXX3]", recepcao("0002", "0003", "0004").toString());
	}

	@Test
	public void accountOutOfCreditGetsX6OnceADay() throws Exception {
		account("0006", "CARTAO = 1, CELULAR = 1, DATACARTAO = DATEADD(dd, 2, GETDATE())");
		account("0007", "CARTAO = 1, CELULAR = 1, DATACARTAO = DATEADD(dd, 30, GETDATE())");
		CentralVerificationFacade facade = new CentralVerificationFacade();
		// The second call adds no row, which shows XXX6 is issued once a day, not once per call.
		facade.verifyCentralOutOfCredits(TO);
		facade.verifyCentralOutOfCredits(TO);
		assertEquals("[0006 XXX6]", recepcao("0006", "0007").toString());
	}

	@Test
	public void dueScheduledTaskRunsAndIsMarkedDone() throws Exception {
		long c = account("0008", "FERIAS = 0");
		update("INSERT INTO TAREFA_CENTRAL (CD_CLIENTE, TP_TAREFA, DT_EXECUCAO_TAREFA) VALUES (?, ?, DATEADD(mi, -1, GETDATE()))", c,
				Enumeration.TipoTarefa.HABILITAR_MODO_FERIAS.getValue());
		update("INSERT INTO TAREFA_CENTRAL (CD_CLIENTE, TP_TAREFA, DT_EXECUCAO_TAREFA) VALUES (?, ?, DATEADD(hh, 1, GETDATE()))", c,
				Enumeration.TipoTarefa.DESABILITAR_MONITORAMENTO.getValue());

		// Only the task due a minute ago runs: FERIAS becomes 1 and its status becomes 1. The task
		// due in an hour keeps status 0, so CTRL_CENTRAL stays 1.
		new CentralVerificationFacade().executeCentralTasks();

		assertEquals("[1 1]", rows("SELECT FERIAS, CTRL_CENTRAL FROM DBCENTRAL WHERE CD_CLIENTE = ?", c).toString());
		assertEquals("[2 0, 3 1]", rows("SELECT TP_TAREFA, FG_STATUS FROM TAREFA_CENTRAL ORDER BY TP_TAREFA").toString());
	}

	@Test
	public void missedAutomaticTestGivesX1() throws Exception {
		// Period 60 plus tolerance 10: a test received 120 minutes ago is overdue and gives XXX1,
		// while 30 minutes ago (0011) is not.
		account("0001", "CTRL_TESTE = 1, NU_PERIODO_TESTE = 60, NU_TOLERANCIA_X1 = 10,"
				+ " RECEBIDOTESTE = DATEADD(mi, -120, GETDATE()), EMITIDOX1 = DATEADD(mi, -120, GETDATE())");
		account("0011", "CTRL_TESTE = 1, NU_PERIODO_TESTE = 60, NU_TOLERANCIA_X1 = 10,"
				+ " RECEBIDOTESTE = DATEADD(mi, -30, GETDATE()), EMITIDOX1 = DATEADD(mi, -120, GETDATE())");
		AutomaticTestFacade facade = new AutomaticTestFacade();
		// The second pass adds no second XXX1, so a missed test is reported once.
		for (int i = 0; i < 2; i++) {
			facade.adjustTestFields();
			facade.verifyTestFailures(TO);
		}
		assertEquals("[0001 XXX1]", recepcao("0001", "0011").toString());
	}

	@Test
	public void missedPatrolRoundGivesX7() throws Exception {
		long c = account("0070", "");
		// A round of 30 minutes last done 120 minutes ago is overdue. The RONDA row gives the zone
		// a time window to be checked in.
		update("INSERT INTO DBEVENTO (CD_CLIENTE, ID_EVENTO, FG_HABILITAR_RONDA, NU_INTERVALO_RONDA, DT_RONDA, DT_EMITIDO_X7)"
				+ " VALUES (?, '005', 1, 30, DATEADD(mi, -120, GETDATE()), DATEADD(mi, -120, GETDATE()))", c);
		sql("INSERT INTO RONDA (CD_ZONA, DT_HORARIO_INICIO, DT_HORARIO_FIM, TP_DIA_RONDA) VALUES ((SELECT MAX(CD_EVENTO) FROM DBEVENTO),"
				+ " '1900-01-01 00:00:00', '1900-01-01 00:00:00', '11111111')");
		RondaFacade facade = new RondaFacade();
		for (int i = 0; i < 2; i++) {
			facade.adjustFields();
			facade.verifyRondaFailures(TO);
		}
		// NU_AUXILIAR carries the zone's ID_EVENTO, 005. The second pass added no second row.
		assertEquals("[0070 XXX7 005]", rows("SELECT CD_CENTRAL, NM_EVENTO, NU_AUXILIAR FROM RECEPCAO WHERE CD_CENTRAL = '0070'").toString());
	}

	@Test
	public void silentPatrolCarGivesEX10() throws Exception {
		sql("INSERT INTO VIATURA (NM_VIATURA, FG_ATIVO, FG_CONECTADO, DT_ULTIMA_RECEPCAO) VALUES ('VTR1', 1, 1, DATEADD(mi, -10, GETDATE()))");
		// A last reception 10 minutes old exceeds the 5-minute keep-alive from setUp. The second
		// call finds the car already disconnected and files nothing more.
		new ViaturaFacade().handleKeekAliveFailures(TO);
		new ViaturaFacade().handleKeekAliveFailures(TO);
		assertEquals("[9999 EX10]", recepcao("9999").toString());
		assertEquals("[0]", rows("SELECT FG_CONECTADO FROM VIATURA WHERE NM_VIATURA = 'VTR1'").toString());
	}

	@Test
	public void eventNeedingAPatrolCarIsDispatchedAndReturnedToMonitoring() throws Exception {
		// The rows below link the account's service zone 1 through group, user, on-duty book and
		// fleet to car VTR2. This lets the E130 event, five minutes old and still open, be
		// dispatched automatically.
		long c = account("0090", "TP_TIPO_CLIENTE = 0, FG_DESLOCAR_VIATURA = 1, CD_ZONA_ATENDIMENTO = 1");
		sql("INSERT INTO GRUPO_ATENDIMENTO (FG_ATIVO) VALUES (1)");
		sql("INSERT INTO ZONA_ATENDIMENTO (CD_GRUPO_ATENDIMENTO, FG_ATIVO) VALUES (1, 1)");
		sql("INSERT INTO DBCODE (ID_CODE, DESLOCA, DESLOCAMENTO_AUTOMATICO) VALUES ('E130', 1, 1)");
		sql("INSERT INTO COLABORADOR (NM_COLABORADOR) VALUES ('Vigilante')");
		sql("INSERT INTO USUARIO (CD_COLABORADOR) VALUES (1)");
		sql("INSERT INTO ASSOC_ZONA_ATENDIMENTO_USUARIO (CD_USUARIO, CD_ZONA_ATENDIMENTO) VALUES ((SELECT MAX(CD_USUARIO) FROM USUARIO), 1)");
		sql("INSERT INTO VIATURA (NM_VIATURA, FG_ATIVO, FG_CONECTADO, DT_ULTIMA_RECEPCAO) VALUES ('VTR2', 1, 1, GETDATE())");
		sql("INSERT INTO LIVRO_ATA (FG_PLANTAO) VALUES (0)");
		sql("INSERT INTO LIVRO_ATA_COLABORADOR (CD_COLABORADOR) VALUES (1)");
		sql("INSERT INTO LIVRO_ATA_FROTA (CD_LIVRO_ATA, CD_LIVRO_ATA_COLABORADOR, CD_VIATURA) VALUES (1, 1, (SELECT MAX(CD_VIATURA) FROM VIATURA))");
		update("INSERT INTO HISTORICO (CD_CLIENTE, CD_CODE, CD_EVENTO, FG_STATUS, DT_RECEBIDO) VALUES (?, 'E130', 'E130', 0,"
				+ " DATEADD(mi, -5, GETDATE()))", c);
		new AutomaticDispatchStartThread().start();
		new AutomaticDispatchReturnToMonitoringThread().start();
		assertEquals("[2 VTR2 1]", dispatch());
		// Moving the dispatch time back 2 minutes exceeds the 1-minute not-started limit from
		// setUp, so the return thread acts on it.
		sql("UPDATE HISTORICO SET DT_VIATURA_DESLOCAMENTO = DATEADD(mi, -2, DT_VIATURA_DESLOCAMENTO)");
		// Not started in time: back to the operators, with an XDA1.
		assertEquals("[0090 XDA1]", rows(1, 15000, "SELECT CD_CENTRAL, NM_EVENTO FROM RECEPCAO WHERE CD_CENTRAL = '0090'").toString());
		assertEquals("[2 VTR2 0]", dispatch());
	}

	/** The dispatched event, waiting up to 15 s for it. */
	private static String dispatch() throws Exception {
		// Expects one row, polling up to 15000 ms as the dispatch threads work asynchronously.
		return rows(1, 15000, "SELECT H.FG_STATUS, V.NM_VIATURA, H.FG_DESLOCAMENTO_AUTOMATICO FROM HISTORICO H"
				+ " JOIN VIATURA V ON V.CD_VIATURA = H.CD_VIATURA").toString();
	}

	@Test
	public void silentUsersAreLoggedOutAndTheirEventLocksReleased() throws Exception {
		sql("INSERT INTO USUARIO (NM_LOGIN_USUARIO, FG_LOGADO, DT_KEEP_ALIVE) VALUES ('silent', 1, DATEADD(ss, -120, GETDATE()))");
		sql("INSERT INTO USUARIO (NM_LOGIN_USUARIO, FG_LOGADO, DT_KEEP_ALIVE) VALUES ('alive', 1, GETDATE())");
		// Gives both users an event lock. Only the lock of the user whose keep-alive is 120
		// seconds old must be released.
		sql("INSERT INTO USUARIO_BLOQUEIO_EVENTO (CD_USUARIO) SELECT CD_USUARIO FROM USUARIO WHERE NM_LOGIN_USUARIO IS NOT NULL");
		new UserFacade().handleKeepAlive();
		assertEquals("[alive]", rows("SELECT U.NM_LOGIN_USUARIO FROM USUARIO_BLOQUEIO_EVENTO B JOIN USUARIO U"
				+ " ON U.CD_USUARIO = B.CD_USUARIO").toString());
	}

	@Test
	public void unidentifiedSocketIsClosedAfterTheLimit() throws Exception {
		int port = freePort();
		Transmitter t = insert(Enumeration.TransmittionType.SIGMA_TRANSMISSOR, "SIGS", port);
		try (Socket silent = connect(port); Socket identified = connect(port)) {
			// The identification is answered with "{K}". The other socket never identifies itself.
			identified.getOutputStream().write("{ISIG0004SIGS}".getBytes());
			readUntil(identified, "{K}");
			// 1.2 s puts the silent socket past the limit of 1 written in setUp before the
			// scheduled tasks run.
			Thread.sleep(1200);
			new TaskScheduler().scheduleTasks();
			assertTrue(closedByProcessor(silent));
			// Bounds the read, so closedByProcessor can report false for the connection that must
			// stay open.
			identified.setSoTimeout(1000);
			assertFalse(closedByProcessor(identified));
		} finally {
			// Runs even when an assertion fails, so the listener's port is released.
			new TransmitterFacade().finalizeSocketListener(t.getId());
		}
	}

	/** A monitored account of the run; returns its CD_CLIENTE. */
	private static long account(String id, String set) throws Exception {
		// Every account starts with partition '001' and the reference rows from setUp. The id
		// identifies it in later queries.
		update("INSERT INTO DBCENTRAL (ID_CENTRAL, PARTICAO, ID_EMPRESA, ID_ESTADO, ID_CIDADE, ID_BAIRRO, CTRL_CENTRAL, TP_PESSOA)"
				+ " VALUES (?, '001', 1, 'SC', 1, 1, 1, 1)", id);
		// An empty set would produce "SET  WHERE", so the update is skipped.
		if (!set.isEmpty())
			update("UPDATE DBCENTRAL SET " + set + " WHERE ID_CENTRAL = ?", id);
		return count("SELECT CD_CLIENTE FROM DBCENTRAL WHERE ID_CENTRAL = ?", id);
	}

	/** The day's schedule with this half hour and the next one set to status. */
	private static void schedule(long customer, int day, Calendar now, String status) throws Exception {
		// A copy, so moving it ahead 30 minutes leaves now unchanged. At 23:45 the next column is
		// T0000, written into the same day's row.
		Calendar next = (Calendar) now.clone();
		next.add(Calendar.MINUTE, 30);
		update("INSERT INTO DBHORARIO (CD_CLIENTE, DIA, " + column(now) + ", " + column(next) + ") VALUES (?, ?, ?, ?)", customer, day,
				status, status);
	}

	private static String column(Calendar c) {
		// Rounds down to the half hour: 14:47 gives T1430 and 15:17 gives T1500.
		return String.format("T%02d%s", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE) < 30 ? "00" : "30");
	}

	/** "CD_CENTRAL NM_EVENTO" of the RECEPCAO rows of these accounts. */
	private static List<String> recepcao(String... ids) throws Exception {
		// One placeholder per id, so three ids give "?, ?, ?". At least one id is needed for a
		// valid IN list. The cast hands the ids over as the varargs array itself.
		return rows("SELECT CD_CENTRAL, NM_EVENTO FROM RECEPCAO WHERE CD_CENTRAL IN (" + String.join(", ", Collections.nCopies(ids.length, "?"))
				+ ") ORDER BY CD_RECEPCAO", (Object[]) ids);
	}
}
