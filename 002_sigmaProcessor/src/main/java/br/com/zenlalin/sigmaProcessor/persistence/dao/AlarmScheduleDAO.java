/*
 * Reads alarm-schedule data for a customer. isHoliday reports whether a query built for a date,
 * city and state returns any row. getAlarmSchedule fetches the status stored in the half-hour
 * column that covers a given time, and getFieldNameByMinute supplies that column name, which is
 * used both to build the SQL and to read the result. Both public methods log SQL errors under
 * ASDAO01 and other errors under ASDAO02, rethrow them, and close their result set and statement
 * in finally.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.AlarmSchedule;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.AlarmScheduleSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class AlarmScheduleDAO extends BaseDAO implements IAlarmScheduleDAO {

    Logger logger = Logger.getLogger(LogUtils.class);

    @Override
    public boolean isHoliday(Calendar c, Long idCity, String state) throws SQLException, Exception {
        boolean ret = false;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            pstmt = getConnection().prepareStatement(AlarmScheduleSQL.mountIsHoliday(c, idCity, state));
            rs = pstmt.executeQuery();
            // Any returned row counts as a holiday; the row's contents are never read.
            ret = rs.next();
            return ret;
        } catch (SQLException e) {
            logger.error("ASDAO01: " + e.getMessage());
            throw e;
        } catch (Exception e) {
            logger.error("ASDAO02: " + e.getMessage());
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    @Override
    public AlarmSchedule getAlarmSchedule(Date date, Integer day, Long idCustomer) throws SQLException, Exception {
        Calendar c = new GregorianCalendar();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        AlarmSchedule schd = null;

        try {
            c.setTime(date);

            Integer hour = c.get(Calendar.HOUR_OF_DAY);
            Integer minutes = c.get(Calendar.MINUTE);
            // For 14:47 the column is T1430; the day and the customer id are then bound as the
            // first and second query parameters.
            String fieldName = getFieldNameByMinute(hour, minutes);
            pstmt = getConnection().prepareStatement(AlarmScheduleSQL.mountSelectSchedule(fieldName));
            pstmt.setInt(1, day);
            pstmt.setLong(2, idCustomer);
            rs = pstmt.executeQuery();

            // When no row matches, schd stays null and null is returned.
            if (rs.next()) {
                schd = new AlarmSchedule();
                schd.setDay(day);
                schd.setIdCustomer(idCustomer);
                schd.setMinute(minutes);
                // Only the first character of the column is kept; a null or empty value throws
                // here, is logged as ASDAO02 and is rethrown.
                schd.setStatus(rs.getString(fieldName).charAt(0));
            }
            return schd;
        } catch (SQLException e) {
            logger.error("ASDAO01: " + e.getMessage());
            throw e;
        } catch (Exception e) {
            logger.error("ASDAO02: " + e.getMessage());
            throw e;
        } finally {
            if (rs != null) {
                rs.close();
            }
            if (pstmt != null) {
                pstmt.close();
            }
        }
    }

    /**
     * Rounds the time down to its half-hour slot and zero-pads the hour: 9:05 gives T0900, 9:30
     * gives T0930, and 23:59 gives T2330.
     */
    private String getFieldNameByMinute(Integer hour, Integer minute) {
        String fieldName = "T";

        String sHour = hour.toString();

        if (hour < 10) {
            sHour = "0" + sHour;
        }

        String sMinutes = "00";

        // Minutes 0 to 29 map to 00, and minutes 30 to 59 map to 30.
        if (minute > 29) {
            sMinutes = "30";
        }

        fieldName = "T" + sHour + sMinutes;

        return fieldName;
    }
}
