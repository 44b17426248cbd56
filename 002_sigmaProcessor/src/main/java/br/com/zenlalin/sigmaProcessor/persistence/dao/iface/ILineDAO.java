package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import java.sql.SQLException;

/**
 * Both the receiver and the line identifier are passed as Strings.
 */
public interface ILineDAO extends IBaseDAO {
	/**
	 * Traz a descricao da linha com o numero da receptora e identificador (index->lineId) da linha
	 * @param receiver
	 * @param identificador
	 * @return
	 * @throws SQLException
	 */
	String getLineDescription(String receiver, String identificador) throws SQLException;

}
