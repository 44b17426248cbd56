/*
 * Reads the Digifort servers that are active and receive events, using a pooled DAO over a Sigma
 * connection and releasing both afterwards.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IServidorDigifortDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.sql.Connection;
import java.util.List;

/**
 * The class ServidorDigifortFacade.
 */
public class ServidorDigifortFacade extends Facade {

	public List<ServidorDigifort> getServidoresAtivosERecebemEventos() throws Exception {
		IServidorDigifortDAO dao = null;
		// The connection is taken outside the try, so a failure here propagates unlogged and
		// unwrapped. Failures after it are logged as SDF01 and rethrown wrapped in a plain
		// Exception.
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		try {
			dao = DAOPool.getInstance().borrowServidorDigifortDAO(con);
			return dao.getServidoresAtivosERecebemEventos();
		} catch (Exception e) {
			logger.error("SDF01: " + e.getMessage());
			throw new Exception(e);
		} finally {
			if (con != null) {
				con.close();
			}
			DAOPool.getInstance().returnDAO(dao);
		}
	}

}
