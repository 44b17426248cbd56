/*
 * Polls about once a second and, while the shared settings enable both automatic dispatch and
 * patrol-car monitoring, pulls the events waiting for dispatch and handles each one. An event
 * flagged as ignored gets a management log and is marked through the event DAO. Otherwise the
 * facade picks a patrol car from those available in the event's attendance zone, and the event is
 * recorded as dispatched. Each cycle borrows one connection that both DAOs share and gives all
 * three back in the finally block.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.automaticdispatch;

import br.com.zenlalin.constantes.I18N;
import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.facade.automaticdispatch.AutomaticDispatchFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventToDispatch;
import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IPatrolCarDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class AutomaticDispatchStartThread extends Thread
{	
	
	Logger logger = Logger.getLogger(LogUtils.class);
	
	/**
	 * Chooses one car from the candidate list that findPatrolCar loads.
	 */
	AutomaticDispatchFacade facade;
	
	public AutomaticDispatchStartThread()
	{
		facade = new AutomaticDispatchFacade();
		
		// Uses the fully qualified class name as the thread name, so log lines and thread dumps
		// point to this worker.
		setName(this.getClass().getName());
	}
	
	@Override
	public void run()
	{
		// The loop has no exit; an interrupt during sleep is only logged, and polling goes on.
		while (true)
		{
			// Settings are read again every cycle, so switching either flag takes effect within
			// about a second.
			SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();
			
			if (sigmaSettings.isEnableAutomaticDispatch() && sigmaSettings.isMonitorarViaturas())
			{
				IEventDAO dao = null;
				Connection con = null;
				IPatrolCarDAO patroCarDao = null;
				
				try
				{
					con = DataBaseConnectionPool.getConnection();
					dao = DAOPool.getInstance().borrowEventDAO(con);
					patroCarDao = DAOPool.getInstance().borrowPatrolCarDAO(con);
					
					// The argument is the configured delay for enterprise clients, which the DAO
					// uses to select due events.
					List<EventToDispatch> eventsToDispatch = dao.getEventsToDispatch(sigmaSettings.getTimeToAutomaticallyDispatchForEnterpriseClients());
					
					for (EventToDispatch event : eventsToDispatch)
					{
						if (event.isIgnore())
						{
							// The log text is set on the event before the DAO call so it is stored
							// with the ignore mark.
							event.setManagementLog(getManagementLog(event, I18N_A_M.AUTOMATIC_DISPATCH_NOT_STARTED));
							
							dao.ignoreAutomaticDispatch(event);
						}
						else
						{
							PatrolCar patrolCar = findPatrolCar(patroCarDao, event);
							
							// With no available car nothing is written for this event in this
							// cycle.
							if (patrolCar != null)
							{
								event.setManagementLog(getManagementLog(event, I18N_A_M.AUTOMATICALLY_DISPATCHED, patrolCar));
								event.setPatrolCar(patrolCar);
								
								dao.automaticallyDispatchPatrolCar(event);
							}
						}
						
						// Committing after each event keeps earlier events committed if a later
						// one throws; the exception then ends this cycle's batch.
						con.commit();
					}
				}
				catch(Exception e)
				{
					logger.error(LogUtils.getExceptionMessage(e));
				}
				finally
				{
					// Runs even if getting the connection failed, so the DAOs or the connection
					// may still be null.
					releaseResources(dao, patroCarDao, con);
				}
			}
			
			try
			{
				sleep(1000);
			}
			catch (InterruptedException ex)
			{
				logger.error(LogUtils.getExceptionMessage(ex));
			}
		}
	}

	private static String getFormattedDatetime(EventToDispatch event)
	{
		return DateUtils.dateToString(event.getClientCurrentTime(), I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
	}

	private static String getManagementLog(EventToDispatch event, I18N key, PatrolCar patrolCar)
	{
		// The message key takes two arguments, the car's name and its user's name, and the result
		// reads as "formatted time - message".
		return I18NUtils.getString(getFormattedDatetime(event) + " - " + I18NUtils.getString(key, new Object[] { patrolCar.getName(), patrolCar.getUser().getName() }));
	}
	
	private static String getManagementLog(EventToDispatch event, I18N key)
	{
		return I18NUtils.getString(getFormattedDatetime(event) + " - " + I18NUtils.getString(key));
	}

	private PatrolCar findPatrolCar(IPatrolCarDAO patroCarDao, EventToDispatch event) throws SQLException
	{
		// Candidates are limited to the event's attendance zone and client.
		List<PatrolCar> patrolCars = patroCarDao.getAvaiablePatrolCarsByAttendanceZone(event.getAttendanceZoneId(), event.getClientId());
		
		return facade.getPatrolCarFromAvailables(event, patrolCars);
	}
	
	private void releaseResources(IEventDAO dao, IPatrolCarDAO patroCarDao, Connection con)
	{
		DAOPool.getInstance().returnDAO(dao);
		DAOPool.getInstance().returnDAO(patroCarDao);
		
		if (con != null)
		{
			try
			{
				con.close();
			}
			catch (SQLException e)
			{
				logger.error(LogUtils.getExceptionMessage(e));
			}
		}
	}

}
