/*
 * Declares the data-access contract for alarm scheduling: one query returns the AlarmSchedule for
 * a time, weekday and customer, and another checks a Calendar date for a holiday.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.AlarmSchedule;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

/**
 * Schedule and holiday lookups, scoped through idCustomer and idCity respectively.
 */
public interface IAlarmScheduleDAO extends IBaseDAO {

	AlarmSchedule getAlarmSchedule(Date time, Integer weekday, Long idCustomer) throws SQLException, Exception;

	boolean isHoliday(Calendar date, Long idCity, String state) throws SQLException, Exception;

}
