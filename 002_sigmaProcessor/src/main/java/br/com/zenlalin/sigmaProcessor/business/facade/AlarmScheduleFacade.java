package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.business.pojo.AlarmSchedule;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AlarmScheduleFacade extends Facade {

	/**
	 * Picks today's schedule in a fixed order of precedence, and the first one found wins: holiday
	 * (11), the specific weekday (1-7), Monday to Friday (8), Monday to Saturday (9), the common
	 * schedule (10), and finally a totally armed default.
	 */
	public AlarmSchedule getAlarmSchedule(Connection con, Central central) throws SQLException, Exception {
		IAlarmScheduleDAO almDAO = null;
		ICentralDAO centralDao = null;

		try {
			almDAO = DAOPool.getInstance().borrowAlarmScheduleDAO(con);
			centralDao = DAOPool.getInstance().borrowCentralDAO(con);

			AlarmSchedule schd = null;
			Calendar c = new GregorianCalendar();
			
			SigmaSettings settings = SigmaSettingsThread.getSigmaSettings();
			
			/**
			 * Usa horário da central, sendo que se a mesma não o possuir, usa o horário local
			 */
			c.setTime(centralDao.getTimeCentral(central.getIdCustomer()));;
	
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). The MONDAY to FRIDAY and MONDAY to
			// SATURDAY range checks below depend on this order.
			Integer today = c.get(Calendar.DAY_OF_WEEK);
			
			/**
			 * Se estiver em férias, considera toda a agenda como armada (presumir que o cliente está viajando e não quer sistema desarmado mesmo)
			 */
			if(central.isInVacations() && settings.isConsiderVacationModeAsArmed()){
				logger.info("considering client in vacations mode as tottaly armed: " + central);
				return getTotallyArmed(today, central);
			}
	
			/**
			 * Primeiro checa se hoje é feriado
			 */
			if (almDAO.isHoliday(c,central.getIdCity(),central.getState())) {
				/**
				 * Se for, verifica se há agenda para feriado
				 */
				schd = almDAO.getAlarmSchedule(c.getTime(), 11, central.getIdCustomer());
			}
	
			/**
			 * Se a agenda de feriados não foi preenchida, verifica se hoje é um
			 * dia com agenda específica
			 */
			if (schd == null) {
				schd = almDAO.getAlarmSchedule(c.getTime(), c.get(Calendar.DAY_OF_WEEK), central.getIdCustomer());
			}
	
			/**
			 * Se a agenda específica não foi preenchida, verifica se hoje é um
			 * dia de semana
			 */
			if (schd == null) {
				/**
				 * Se for um dia de semana, procura alguma agenda genérica para esses dias
				 */
				if (today >= Calendar.MONDAY && today <= Calendar.FRIDAY) {
					schd = almDAO.getAlarmSchedule(c.getTime(), 8, central.getIdCustomer());
				}
			}
	
			/**
			 * Se a agenda específica dos dias de semana não foi preenchida e hoje
			 * for um dia de semana, verifica se existe agenda genérica para a semana
			 */
			if (schd == null) {
				/**
				 * Se hoje for um dia de segunda a sábado, procura agenda genérica para esses dias
				 */
				if (today >= Calendar.MONDAY && today <= Calendar.SATURDAY) {
					schd = almDAO.getAlarmSchedule(c.getTime(), 9, central.getIdCustomer());
				}
			}
	
			/**
			 * Se nenhuma agenda específica foi preenchida, pega a agenda comum
			 */
			if (schd == null) {
				schd = almDAO.getAlarmSchedule(c.getTime(), 10, central.getIdCustomer());
			}
			
			/**
			 * Caso o sistema não possua agenda para a central, por padrão ela é totalmente armada
			 */
			if (schd == null) {
				schd = getTotallyArmed(today, central);
			}
			return schd;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			// Both DAOs go back to the pool on every path, including the early vacation return.
			if(almDAO != null){
				DAOPool.getInstance().returnDAO(almDAO);
			}
			if(centralDao != null){
				DAOPool.getInstance().returnDAO(centralDao);
			}
		}
	}

	/**
	 * Builds a schedule with status 'A' for the given day. It is used for vacation mode and when
	 * the customer has no schedule.
	 */
	public AlarmSchedule getTotallyArmed(Integer today, Central central) {
		AlarmSchedule schd;
		schd = new AlarmSchedule();
		schd.setDay(today);
		schd.setIdCustomer(central.getIdCustomer());
		schd.setStatus('A');
		return schd;
	}

}
