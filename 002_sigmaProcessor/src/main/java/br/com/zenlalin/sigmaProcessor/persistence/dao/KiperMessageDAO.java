/*
 * Inserts one KiperMessage row with the statement text held in KiperMessageSQL, binding client id,
 * auxiliary text, date, phrase and message type as parameters 1 to 5.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.KiperMessage;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IKiperMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.KiperMessageSQL;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

public class KiperMessageDAO extends BaseDAO implements IKiperMessageDAO 
{
	Logger logger = Logger.getLogger(LogUtils.class);
	
	public void insertKiperMessage(KiperMessage message) throws SQLException, Exception
	{
		PreparedStatement pstmt = null;
		
		try
		{
			pstmt = getConnection().prepareStatement(KiperMessageSQL.INSERT_KIPER_MESSAGE);
			pstmt.setLong(1, message.getClientId());
			pstmt.setString(2, message.getAuxiliary());
			// The date is converted to a SQL Timestamp from its millisecond value, keeping the
			// time of day; a null date fails here and is wrapped by the generic catch.
			pstmt.setTimestamp(3, new Timestamp(message.getDate().getTime()));
			pstmt.setString(4, message.getPhrase());
			pstmt.setInt(5, message.getTpMensg());
			pstmt.execute();
		}
		catch (SQLException e) 
		{
			logger.error("KMDAO01: " + e.getMessage());
			throw e;
		}
		catch (Exception e){
			logger.error("KMDAO01: " + e.getMessage());
			throw new Exception(e);
		}
		finally 
		{
			if (pstmt != null)
				pstmt.close();
		}
	}
}
