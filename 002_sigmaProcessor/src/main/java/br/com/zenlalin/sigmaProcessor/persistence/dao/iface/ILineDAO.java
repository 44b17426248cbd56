package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import java.sql.SQLException;

/**
 * Both the central id and the line identifier are passed as Strings.
 */
public interface ILineDAO extends IBaseDAO {
	/**
	 * Traz a descricao da linha com o id da central e identificador (index->lineId) da linha
	 * @param idCentral
	 * @param identificador
	 * @return
	 * @throws SQLException
	 */
	String getLineDescription(String idCentral, String identificador) throws SQLException;

}
