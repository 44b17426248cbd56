/*
 * Inserts one row into CHAMADA_EVENTO using the connection supplied by BaseDAO, binding event
 * code, optional call code, phone and optional user code in the INSERT's column order; failures
 * are logged and rethrown, and the statement is closed either way.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.ChamadaEvento;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IChamadaEventoDAO;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class ChamadaEventoDAO extends BaseDAO implements IChamadaEventoDAO 
{
	Logger logger = Logger.getLogger(LogUtils.class);

	public void salvar(ChamadaEvento chamadaEvento) throws SQLException 
	{
		PreparedStatement pstmt = null;
		try 
		{
			pstmt = getConnection().prepareStatement("INSERT INTO CHAMADA_EVENTO (CD_EVENTO, CD_CHAMADA, NU_TELEFONE, CD_USUARIO) VALUES (?,?,?,?)");
			pstmt.setInt(1, chamadaEvento.getCdEvento());
			// Absent call and user codes are bound as typed SQL NULLs, since setInt cannot take a
			// null Integer.
			if (chamadaEvento.getCdChamada() == null)
				pstmt.setNull(2, Types.VARCHAR);
			else
				pstmt.setString(2, chamadaEvento.getCdChamada());
			pstmt.setString(3, chamadaEvento.getTelefone());
			if (chamadaEvento.getCdUsuario() == null)
				pstmt.setNull(4, Types.INTEGER);
			else
				pstmt.setInt(4, chamadaEvento.getCdUsuario());
			pstmt.executeUpdate();
		}
		catch (SQLException e) 
		{
			logger.error("ChamadaEventoDAO.salvar: " + e.getMessage());
			throw e;
		} 
		finally 
		{
			if (pstmt != null)
				pstmt.close();
		}
	}

}
