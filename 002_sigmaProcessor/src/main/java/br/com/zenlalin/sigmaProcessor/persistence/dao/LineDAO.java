package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ILineDAO;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/***
 * Classe responsável por executar querys referentes a tabela LINHA
 */
public class LineDAO extends BaseDAO implements ILineDAO
{
	Logger logger = Logger.getLogger(LogUtils.class);

	/***
	 * Retorna o nome da linha associada a receptora e a linha passada por parâmetro
	 * 
	 * @param receiver número da receptora
	 * @param line número da linha
	 * @return descrição da linha, ou null se não encontrada
	 * @throws SQLException em caso de erro no acesso ao banco
	 */
	public String getLineDescription(String receiver, String line) throws SQLException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// The lookup matches receiver and line together, both bound as strings.
			pstmt = getConnection().prepareCall(
					"SELECT NM_DESCRICAO FROM LINHA WITH(NOLOCK) WHERE NU_RECEPTORA = ? AND NU_LINHA = ?");
			pstmt.setString(1, receiver);
			pstmt.setString(2, line);

			rs = pstmt.executeQuery();

			// Only the first match is used. A null result means either no row for the pair or a
			// row whose description is null.
			if (rs.next())
				return rs.getString("NM_DESCRICAO");
			return null;
		} catch (SQLException e) {
			throw e;
		} finally {
			// The result set is closed before its statement, on success and on error alike.
			if (rs != null)
				rs.close();
			if (pstmt != null)
				pstmt.close();
		}
	}

}
