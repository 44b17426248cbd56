/*
 * Runs periodic checks over alarm accounts and writes automatically generated events into the
 * events-to-process store through a pooled Sigma connection and pooled DAOs. verifyAlarmStatus
 * runs the not-armed (X2) check and then the not-unarmed (X3) check on one shared connection. Each
 * check filters candidate accounts by the vacation and communication-failure rules and by the
 * account's alarm schedule status, then batch-inserts the events and commits. Other entry points
 * execute pending scheduled tasks, emit X6 out-of-credit events, clean temporary observations and
 * reset received-event counters. Each entry point opens its own connection, logs caught exceptions
 * under a code instead of rethrowing, and returns borrowed objects in finally.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.AlarmSchedule;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.CentralTask;
import br.com.zenlalin.sigmaProcessor.business.pojo.ServiceOrder;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.exception.InvalidResponsibleTechnician;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IServiceOrderDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;

public class CentralVerificationFacade extends Facade
{
	/**
	 * A single static logger, registered under the LogUtils class name, is shared by every
	 * instance.
	 */
	static Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Does nothing when processor settings are absent or verifications are disabled. X2 runs
	 * before X3, and each commits its own batch, so an exception in X3 leaves the already
	 * committed X2 events in place.
	 */
	public void verifyAlarmStatus(TOUpdateInterface to)
	{
		Connection con = null;
		ICentralDAO dao = null;
		AlarmScheduleFacade schFacade = null;
		IReceptedDataDAO rdDao = null;
		try
		{
			final Settings settings = ProcessorSettingsThread.getProcessorSettings();
			final SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
			if (settings != null && settings.isExecuteVerifications())
			{
				con = DataBaseConnectionPool.getSigmaConnection();
				dao = DAOPool.getInstance().borrowCentralDAO(con);
				rdDao = DAOPool.getInstance().borrowReceptedDataDAO(con);
				schFacade = FacadePool.getInstance().borrowAlarmScheduleFacade();

				// X2
				verifyX2(false, sigmaSettings, dao, schFacade, con, rdDao, to);

				// X3
				verifyX3(sigmaSettings, dao, schFacade, con, rdDao, to);
			}
		} catch (SQLException e)
		{
			logger.error("CVFCD01: " + e.getMessage());
		} catch (Exception e)
		{
			logger.error("CVFCD02: " + e.getMessage());
		} finally
		{
			// The connection is closed first, and a close failure is swallowed so that the DAOs
			// and the schedule facade still go back to their pools.
			if (con != null)
				try
				{
					con.close();
				} catch (Exception e)
				{
					// Ignore
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
			if (schFacade != null)
				FacadePool.getInstance().returnFacade(schFacade);
			if (rdDao != null)
				DAOPool.getInstance().returnDAO(rdDao);
		}
	}

	/**
	 * Only runs when X3 control is enabled. Accounts come from getNotUnarmed, and an X3 event is
	 * built for each account that passes the vacation and communication-failure rules and whose
	 * schedule status is 'D'. All events are then inserted in one batch and committed.
	 */
	private void verifyX3(final SigmaSettings sigmaSettings, final ICentralDAO dao, final AlarmScheduleFacade schFacade, final Connection con,
			IReceptedDataDAO rdDao, TOUpdateInterface to) throws Exception
	{
		// X3
		List<Central> list = null;
		if (sigmaSettings.isX3Controled())
		{
			logger.debug("Verificando não desarmado...");

			list = dao.getNotUnarmed();

			// Insere o evento para cada central recebida
			AlarmSchedule sch;
			Event ev;
			final List<Event> generatedX3 = new ArrayList<Event>();
			for (final Central c : list)
			{
				// The rule check runs before the schedule lookup, so excluded accounts cost no
				// schedule query. For example, an account in vacations with X3-in-vacations
				// disabled is skipped here.
				if (verifyIfX3ShouldBeGeneratedForAccount(c, sigmaSettings))
				{
					sch = schFacade.getAlarmSchedule(con, c);
					// Only schedule status 'D' produces an X3; any other status skips the account
					// silently.
					if (sch.getStatus() == 'D')
					{
						ev = generateX3(c);
						// Reads the global settings again rather than the parameter. When time
						// zones are enabled, the event's reception time is replaced with the
						// account's local time taken from the DAO.
						if (SigmaSettingsThread.getSigmaSettings().isTimeZoneEnabled())
							ev.setReceptionTime(dao.getTimeCentral(c.getIdCustomer()));
						generatedX3.add(ev);
					}
				}
			}
			// The counter grows by the batch size, and the insert and commit run even when the
			// batch is empty.
			SerialPortListener.incrementGeneratedEventsCounter(generatedX3.size());
			rdDao.batchInsertEventsToProcess(generatedX3);
			con.commit();
		}
	}

	/**
	 * Returns the candidate list as fetched from the DAO, before the rule and schedule filtering,
	 * or null when X2 control is off. The caller owns the connection and the pooled objects;
	 * exceptions propagate.
	 */
	public List<Central> verifyX2(final boolean uraEnabled, final SigmaSettings sigmaSettings, final ICentralDAO dao,
			final AlarmScheduleFacade schFacade, final Connection con, IReceptedDataDAO rdDao, TOUpdateInterface to) throws Exception
	{
		// X2
		List<Central> list = null;
		if (sigmaSettings.isX2Controled())
		{
			if (uraEnabled)
			{
				// In URA mode only the X5 flag matters: true includes accounts with X5 under
				// treatment, false excludes them.
				if (sigmaSettings.isGenerateX2WithX5BeingTreated())
					list = dao.getNotArmedUra();
				else
					list = dao.getNotArmedURAWithoutTreatedX5();
			}
			else
			{
				logger.debug("Verificando não armado...");
				// Four query choices come from two flags. Both true fetches all not-armed
				// accounts. X5 only excludes accounts with X2 under treatment. X2 only excludes
				// accounts with X5 under treatment. Neither excludes both.
				if (sigmaSettings.isGenerateX2WithX5BeingTreated() && sigmaSettings.isGenerateX2WithX2BeingTreated())
					list = dao.getNotArmed();
				else if (sigmaSettings.isGenerateX2WithX5BeingTreated())
					list = dao.getNotArmedWithoutTreatedX2();
				else if (sigmaSettings.isGenerateX2WithX2BeingTreated())
					list = dao.getNotArmedWithoutTreatedX5();
				else
					list = dao.getNotArmedWithoutTreatedX5AndTreatedX2();
			}

			// Insere o evento para cada central recebida
			AlarmSchedule sch;
			Event ev;
			final List<Event> generatedX2 = new ArrayList<Event>();
			for (final Central c : list)
			{
				// X2 applies only the communication-failure rule, so accounts in vacations are
				// still eligible.
				if (verifyIfX2ShouldBeGeneratedForAccount(c, sigmaSettings))
				{
					sch = schFacade.getAlarmSchedule(con, c);
					// Only schedule status 'A' yields an X2 event.
					if (sch.getStatus() == 'A')
					{
						ev = generateX2(c);
						if (SigmaSettingsThread.getSigmaSettings().isTimeZoneEnabled())
							ev.setReceptionTime(dao.getTimeCentral(c.getIdCustomer()));
						generatedX2.add(ev);
					}
				}
			}
			SerialPortListener.incrementGeneratedEventsCounter(generatedX2.size());
			rdDao.batchInsertEventsToProcess(generatedX2);
			con.commit();
		}
		// Callers receive the unfiltered account list, not the generated events.
		return list;
	}

	/**
	 * Requires processor settings, verifications enabled and temporary-observation cleaning
	 * enabled. It is a single DAO call followed by a commit.
	 */
	public void cleanTempObservations()
	{
		ICentralDAO dao = null;
		Connection con = null;
		try
		{
			final Settings settings = ProcessorSettingsThread.getProcessorSettings();
			final SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
			if (settings != null && settings.isExecuteVerifications() && sigmaSettings.isCleanTemporaryObservations())
			{
				logger.debug("Limpando observações temporárias...");
				con = DataBaseConnectionPool.getSigmaConnection();
				dao = DAOPool.getInstance().borrowCentralDAO(con);
				dao.cleanTempObservations();
				con.commit();
			}
		} catch (SQLException e)
		{
			logger.error("CVFCD03: " + e.getMessage());
		} catch (Exception e)
		{
			logger.error("CVFCD04: " + e.getMessage());
		} finally
		{
			if (con != null)
				try
				{
					con.close();
				} catch (SQLException e)
				{
					// Ignore
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Loads the unexecuted tasks grouped by type and applies each group in a fixed order. It then
	 * marks every loaded task as executed, including types not handled here. There is one commit
	 * at the end, so a caught exception skips both the commit and the marking.
	 */
	public void executeCentralTasks()
	{
		ICentralDAO dao = null;
		IServiceOrderDAO soDao = null;
		Connection con = null;
		try
		{
			logger.debug("Executando tarefas agendadas...");
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCentralDAO(con);
			soDao = DAOPool.getInstance().borrowServiceOrderDAO(con);
			// The map may lack any task type, which is why every lookup below is null-checked.
			final HashMap<Enumeration.TipoTarefa, List<CentralTask>> list = dao.getUnexecutedCentralsTasks();

			final List<CentralTask> enableMonitoring = list.get(Enumeration.TipoTarefa.HABILITAR_MONITORAMENTO);
			if (enableMonitoring != null && enableMonitoring.size() > 0)
			{
				// Monitoring enable and disable run as one bulk call per group with comma-joined
				// customer IDs. Vacation mode and schedule control run one call per task.
				final String ids = getCustomerId(enableMonitoring);
				logger.info("Enabling monitoring by scheduled task for client ids " + ids);
				dao.enableCentralsMonitoring(ids);
			}

			final List<CentralTask> disableMonitoring = list.get(Enumeration.TipoTarefa.DESABILITAR_MONITORAMENTO);
			if (disableMonitoring != null && disableMonitoring.size() > 0)
			{
				final String ids = getCustomerId(disableMonitoring);
				logger.info("Disabling monitoring by scheduled task for client ids " + ids);
				dao.disableCentralsMonitoring(ids);
			}

			final List<CentralTask> enableVacationsMode = list.get(Enumeration.TipoTarefa.HABILITAR_MODO_FERIAS);
			if (enableVacationsMode != null && enableVacationsMode.size() > 0)
				for (final CentralTask ct : enableVacationsMode)
				{
					logger.info("Enabling vacations mode by scheduled task for client id " + ct.getCustomerId());
					dao.enableCentralsVacationsMode(ct.getCustomerId());
				}

			final List<CentralTask> disableVacationsMode = list.get(Enumeration.TipoTarefa.DESABILITAR_MODO_FERIAS);
			if (disableVacationsMode != null && disableVacationsMode.size() > 0)
				for (final CentralTask ct : disableVacationsMode)
				{
					logger.info("Disabling vacations mode by scheduled task for client id " + ct.getCustomerId());
					dao.disableCentralsVacationsMode(ct.getCustomerId());
				}

			final List<CentralTask> limparZonasAnuladasMode = list.get(Enumeration.TipoTarefa.LIMPAR_ZONAS_ANULADAS);
			if (limparZonasAnuladasMode != null && limparZonasAnuladasMode.size() > 0)
				for (final CentralTask ct : limparZonasAnuladasMode)
				{
					logger.info("Restoring anulled zones for client id " + ct.getCustomerId());
					// A non-null, nonzero zone ID clears only that zone. A zone ID of null or 0
					// clears every annulled zone of the customer.
					if (ct.getZoneId() != null && ct.getZoneId() != 0)
					{
						dao.desabilitarZonaAnulada(ct.getZoneId());
					}
					else
					{
						dao.desabilitarTodasZonasAnuladasCliente(ct.getCustomerId());
					}
				}

			final List<CentralTask> enableScheduleControl = list.get(Enumeration.TipoTarefa.HABILITAR_CONTROLE_HORARIO);
			if (enableScheduleControl != null && enableScheduleControl.size() > 0)
				for (final CentralTask ct : enableScheduleControl)
				{
					logger.info("Enabling schedule control by scheduled task for client id " + ct.getCustomerId());
					dao.enableScheduleControl(ct.getCustomerId());
				}

			final List<CentralTask> disableScheduleControl = list.get(Enumeration.TipoTarefa.DESABILITAR_CONTROLE_HORARIO);
			if (disableScheduleControl != null && disableScheduleControl.size() > 0)
				for (final CentralTask ct : disableScheduleControl)
				{
					logger.info("Disabling schedule control by scheduled task for client id " + ct.getCustomerId());
					dao.disableScheduleControl(ct.getCustomerId());
				}

			final List<CentralTask> preventiveServiceOrder = list.get(Enumeration.TipoTarefa.ORDEM_SERVICO_PREVENTIVA);
			if (preventiveServiceOrder != null && preventiveServiceOrder.size() > 0)
			{

				final List<ServiceOrder> serviceOrders = new ArrayList<ServiceOrder>();
				final List<CentralTask> rescheduledTask = new ArrayList<CentralTask>();
				for (final CentralTask ct : preventiveServiceOrder)
				{
					// If the responsible technician is invalid, the error is logged and no order
					// is created for this task. The task may still be rescheduled and is still
					// marked executed.
					try
					{
						serviceOrders.add(getServiceOrder(ct));
						logger.info("Creating preventive service order for the client: " + ct.getCustomerId());
					} catch (final InvalidResponsibleTechnician irt)
					{
						logger.error("CVFCD05: " + LogUtils.getExceptionMessage(irt));
					}
					// Rescheduling needs a positive periodicity and the repeat flag. A periodicity
					// of null or 0 ends the series.
					if (ct.getServiceOrderPeriodicity() != null && ct.getServiceOrderPeriodicity() > 0 && ct.isRepeatTask())
					{
						// The returned task is the same object, now with its execution date moved
						// forward. It is then inserted as a new task.
						final CentralTask newTask = generateNewPeriodicSchedule(ct);
						rescheduledTask.add(newTask);
						logger.info("Rescheduling task: " + newTask);
					}
				}
				// Both batch calls run even when their lists are empty.
				soDao.insertServiceOrderBatch(serviceOrders);
				dao.insertTasks(rescheduledTask);
			}

			// Collects the IDs from every group, so tasks of types handled nowhere above are
			// marked executed too.
			final String taskIds = getIds(list);
			if (taskIds != null && taskIds.length() > 0)
			{

				dao.markCentralsTasksAsExecuted(taskIds);
			}
			con.commit();
		} catch (final SQLException e)
		{
			logger.error("CVFCD06: " + LogUtils.getExceptionMessage(e));
		} catch (final Exception e)
		{
			logger.error("CVFCD07: " + LogUtils.getExceptionMessage(e));
		} finally
		{
			if (con != null)
				try
				{
					con.close();
				} catch (final SQLException e)
				{
					// Ignore
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
			if (soDao != null)
				DAOPool.getInstance().returnDAO(soDao);
		}
	}

	/**
	 * Builds a preventive service order from the task. The defect text is the localized heading, a
	 * newline, and the task's defect description, or an empty string when that description is
	 * null. InvalidResponsibleTechnician propagates to the caller, which logs it and skips the
	 * order.
	 */
	private ServiceOrder getServiceOrder(final CentralTask ct) throws InvalidResponsibleTechnician
	{
		final ServiceOrder so = new ServiceOrder();
		so.setClientId(ct.getCustomerId());
		so.setInstallerId(ct.getResponsibleTechnician());
		so.setOpening(SigmaSettingsThread.getSigmaSettings().getHoraAtual());
		so.setDefectText(I18NUtils.getString("PREVENTIVE_SERVICE_ORDER") + "\n" + Objects.toString(ct.getSoDefectDescription(), ""));
		so.setServiceExecuted("");
		so.setOpeningOperator(9999L);
		so.setDefect(ct.getServiceOrderDefect());
		so.setExpectedExecutionTime(Long.valueOf(1));
		so.setRequester(ct.getServiceOrderRequester());
		return so;
	}

	/**
	 * Moves the task's execution date forward by the periodicity in days. For example, day 360
	 * plus 30 in a 365-day year gives day 25 of the following year, because Calendar.add rolls the
	 * year over.
	 */
	private CentralTask generateNewPeriodicSchedule(final CentralTask ct)
	{
		final Calendar cal = Calendar.getInstance();
		cal.setTime(ct.getExecutionDate());
		cal.add(Calendar.DAY_OF_YEAR, ct.getServiceOrderPeriodicity());
		ct.setExecutionDate(cal.getTime());
		return ct;
	}

	/**
	 * Needs verifications enabled and X6 control on. For each out-of-credit account it inserts one
	 * event, updates the account's credit record, bumps the counter and pushes a keep-alive
	 * message to the transfer object. It commits once after the loop, so the transfer object must
	 * be non-null whenever any account is returned.
	 */
	public void verifyCentralOutOfCredits(TOUpdateInterface to)
	{
		ICentralDAO dao = null;
		Connection con = null;
		IReceptedDataDAO rdDao = null;
		try
		{
			final Settings settings = ProcessorSettingsThread.getProcessorSettings();
			final SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
			if (settings != null && settings.isExecuteVerifications())
				if (sigmaSettings.isX6Controled())
				{
					logger.debug("Verificando vencimento do cartão...");
					con = DataBaseConnectionPool.getSigmaConnection();
					dao = DAOPool.getInstance().borrowCentralDAO(con);
					rdDao = DAOPool.getInstance().borrowReceptedDataDAO(con);

					// The query is driven by two settings: the out-of-credits period and the
					// notification time.
					final List<Central> list = dao.getOutOfCredits(sigmaSettings.getOutOfCreditsPeriod(), sigmaSettings
							.getOutOfCreditsNotificationTime());

					Event ev;
					for (final Central c : list)
					{
						ev = generateX6(c);
						if (SigmaSettingsThread.getSigmaSettings().isTimeZoneEnabled())
							ev.setReceptionTime(dao.getTimeCentral(c.getIdCustomer()));
						rdDao.insertEventToProcess(ev);
						dao.updateOutOfCellCredits(ev);
						SerialPortListener.incrementGeneratedEventsCounter();
						to.addMessageKeepAlive(I18NUtils.getString(I18N_A_M.AN_X_EVENT_WAS_GENERATED_FOR_ACCOUNT_COMPANY,
								new Object[] { "X6 (" + I18NUtils.getString(I18N_A_M.CARD_IS_OUT_OF_CREDIT) + ")", c.getId(), c.getIdCompany() }));
					}
					con.commit();
				}
		} catch (SQLException e)
		{
			logger.error("CVFCD08: " + e.getMessage());
		} catch (Exception e)
		{
			logger.error("CVFCD09: " + e.getMessage());
		} finally
		{
			if (con != null)
				try
				{
					con.close();
				} catch (SQLException e)
				{
					// Ignore
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
			if (rdDao != null)
				DAOPool.getInstance().returnDAO(rdDao);
		}
	}

	/**
	 * Resets counters only when event-count control is on, picking the time-zone-aware variant
	 * when time zones are enabled. The connection and DAO are borrowed even when nothing is reset.
	 */
	public void resetNumberReceivedEvents()
	{
		ICentralDAO dao = null;
		Connection con = null;
		try
		{
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCentralDAO(con);
			if (SigmaSettingsThread.getSigmaSettings().isControlNumberOfEvents())
			{
				if (SigmaSettingsThread.getSigmaSettings().isTimeZoneEnabled())
					dao.resetNumberReceivedEventsWithTimeZone();
				else
					dao.resetNumberReceivedEvents();
				con.commit();
			}
		} catch (final SQLException e)
		{
			logger.error("CentralVerificationFacade.resetNumberReceivedEvents 1: " + LogUtils.getExceptionMessage(e));
		} catch (final Exception e)
		{
			logger.error("CentralVerificationFacade.resetNumberReceivedEvents 2: " + LogUtils.getExceptionMessage(e));
		} finally
		{
			if (con != null)
				try
				{
					con.close();
				} catch (final SQLException e)
				{
					// Ignore
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * Unlike the other entry points, this method runs without checking any setting.
	 */
	public void resetNumberReceivedEventsPerHour()
	{
		ICentralDAO dao = null;
		Connection con = null;
		try
		{
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCentralDAO(con);
			dao.resetNumberReceivedEventsPerHour();
			con.commit();
		} catch (final SQLException e)
		{
			logger.error("CentralVerificationFacade.resetNumberReceivedEventsPerHour 1: " + LogUtils.getExceptionMessage(e));
		} catch (final Exception e)
		{
			logger.error("CentralVerificationFacade.resetNumberReceivedEventsPerHour 2: " + LogUtils.getExceptionMessage(e));
		} finally
		{
			if (con != null)
				try
				{
					con.close();
				} catch (final SQLException e)
				{
					// Ignore
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
		}
	}

	/**
	 * The X2, X3 and X6 builders share generateEvent and differ only in the code they read back
	 * from the new event itself.
	 */
	private Event generateX2(Central central)
	{
		final Event ev = generateEvent(central);
		ev.setEventCode(ev.getX2());
		return ev;
	}

	private Event generateX3(Central central)
	{
		final Event ev = generateEvent(central);
		ev.setEventCode(ev.getX3());
		return ev;
	}

	private Event generateX6(Central central)
	{
		final Event ev = generateEvent(central);
		ev.setEventCode(ev.getX6());
		return ev;
	}

	/**
	 * Fills a new ContactIdEvent with the account's central, company, customer and partition. It
	 * uses fixed values for auxiliary, port, receptor type, receptor name and reception type. The
	 * reception time is not set here; callers override it only when time zones are enabled.
	 */
	public Event generateEvent(Central central)
	{
		final Event ev = new ContactIdEvent();
		ev.setIdCentral(central.getId());
		ev.setIdCompany(central.getIdCompany());
		ev.setIdCustomer(central.getIdCustomer());
		ev.setAuxiliary("0");
		ev.setPartition(central.getPartition());
		ev.setPort(99);
		ev.setReceptorType(Enumeration.ReceptorType.SURGARD);
		ev.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
		ev.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
		return ev;
	}

	/**
	 * Joins the customer IDs with commas and drops the trailing comma. For example, IDs 5 and 7
	 * give "5,7", and an empty list gives "".
	 */
	private String getCustomerId(List<CentralTask> list)
	{
		String ret = "";
		for (final CentralTask c : list)
			ret += c.getCustomerId() + ",";
		if (ret.length() > 0)
			ret = ret.substring(0, ret.length() - 1);
		return ret;
	}

	/**
	 * Joins the task IDs from every group in the map's iteration order. An empty map gives "",
	 * which makes the caller skip marking tasks as executed.
	 */
	private String getIds(HashMap<Enumeration.TipoTarefa, List<CentralTask>> list)
	{
		String ret = "";
		final Collection<List<CentralTask>> s = list.values();
		if (s != null && s.size() > 0)
			for (final List<CentralTask> tasks : s)
				for (final CentralTask t : tasks)
					ret += t.getId() + ",";
		if (ret.length() > 0)
			ret = ret.substring(0, ret.length() - 1);
		return ret;
	}

	/**
	 * Runs X2 in URA mode on a freshly created facade instance and needs the URA X2 flag on as
	 * well. It takes its connection from getConnection rather than getSigmaConnection, and every
	 * failure goes to the single catch.
	 */
	public void verificarNaoArmadoURA(TOUpdateInterface to)
	{
		final CentralVerificationFacade facade = new CentralVerificationFacade();
		ICentralDAO dao = null;
		AlarmScheduleFacade schFacade = null;
		IReceptedDataDAO rdDao = null;
		Connection con = null;
		try
		{
			final Settings settings = ProcessorSettingsThread.getProcessorSettings();
			final SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
			if (settings != null && settings.isExecuteVerifications() && sigmaSettings.isUraX2Enabled())
			{
				con = DataBaseConnectionPool.getConnection();
				dao = DAOPool.getInstance().borrowCentralDAO(con);
				schFacade = FacadePool.getInstance().borrowAlarmScheduleFacade();
				rdDao = DAOPool.getInstance().borrowReceptedDataDAO(con);

				facade.verifyX2(true, sigmaSettings, dao, schFacade, con, rdDao, to);
			}
		} catch (Exception e)
		{
			logger.error("URAX2VerificationThread.run: " + LogUtils.getExceptionMessage(e));
		} finally
		{
			if (con != null)
				try
				{
					con.close();
				} catch (Exception e)
				{
					// Ignore
				}
			if (dao != null)
				DAOPool.getInstance().returnDAO(dao);
			if (rdDao != null)
				DAOPool.getInstance().returnDAO(rdDao);
			if (schFacade != null)
				FacadePool.getInstance().returnFacade(schFacade);

		}
	}

	/**
	 * X3 needs both the vacation rule and the communication-failure rule to pass.
	 */
	private boolean verifyIfX3ShouldBeGeneratedForAccount(Central c, SigmaSettings sigmaSettings)
	{
		return verifyVacationStatus(c, sigmaSettings) && verifyCommunicationFailureStatus(c, sigmaSettings);
	}

	private boolean verifyVacationStatus(Central c, SigmaSettings sigmaSettings)
	{
		// True when the account is not in vacations, or when it is and X3 generation in vacations
		// mode is enabled.
		return !c.isInVacations() || c.isInVacations() && sigmaSettings.isGenerateX3inVacationsMode();
	}

	/**
	 * Evaluates to false in only one case: a communication failure with test control while the
	 * setting is off.
	 */
	private boolean verifyCommunicationFailureStatus(Central c, SigmaSettings sigmaSettings)
	{
		// Account has no communication failure, or has one without test control, or has one with test control and the settings allow it
		return !c.isCommunicationFailured()
				|| c.isCommunicationFailured()
				&& c.isTestControl()
						&& sigmaSettings.isGenerateX2X3ToAccountsWithCommunicationFailure() || c.isCommunicationFailured() && !c.isTestControl();
	}

	/**
	 * X2 depends only on the communication-failure rule.
	 */
	private boolean verifyIfX2ShouldBeGeneratedForAccount(Central c, SigmaSettings sigmaSettings)
	{
		return verifyCommunicationFailureStatus(c, sigmaSettings);
	}

}
