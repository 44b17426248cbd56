/*
 * Returns every company ID from the Sigma database by borrowing a connection and a pooled company
 * DAO. Any exception is rethrown to the caller. In finally the connection is closed before the DAO
 * goes back to the pool, so a failing close stops the DAO from being returned.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICompanyDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.Connection;
import java.util.List;

import org.apache.log4j.Logger;

public class CompanyFacade {
	Logger logger = Logger.getLogger(LogUtils.class);

	public List<Long> getCompaniesIds() throws Exception {
		Connection con = null;
		ICompanyDAO dao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			dao = DAOPool.getInstance().borrowCompanyDAO(con);
			return dao.getCompaniesIds();
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}
	}
}
