/*
 * Decides whether the BI aggregation tables need building, and builds them.
 * alertUserAggregationTablesCreation reads settings over a pooled Sigma connection. It returns
 * true only when BI is enabled and either recreation is requested or the tables fail verification.
 * createAggregationTables refreshes the tables through BIDAO over a raw connection. Both methods
 * close their connection in finally and rethrow any exception.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.persistence.dao.BIDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaSettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.Connection;

import org.apache.log4j.Logger;

public class BIFacade {
	Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Verifica se o usuário deve ser alertado sobre a criação das tabelas de
	 * agregação de dados (BI habilitado e recriação pedida ou tabelas ausentes)
	 * 
	 * @throws Exception
	 *             Se alguma exception ocorrer
	 */
	public boolean alertUserAggregationTablesCreation(boolean recriar) throws Exception {
		SigmaSettings settings = null;
		Connection con = null;
		ISigmaSettingsDAO sdao = null;
		try {
			con = DataBaseConnectionPool.getSigmaConnection();
			sdao = DAOPool.getInstance().borrowSigmaSettingsDAO(con);
			settings = sdao.getSigmaSettings();
			if (settings.isBiEnabled()) {
				BIDAO dao = new BIDAO(con);

				// When recriar is true, the table check is skipped; when it is false, true is
				// returned only if verifyAgregationTables reports false.
				if (recriar || !dao.verifyAgregationTables()) {
					return true;
				}
			}
			// Also reached when BI is disabled, whatever recriar is.
			return false;
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null)
				con.close();
			if (sdao != null) {
				DAOPool.getInstance().returnDAO(sdao);
			}
		}
	}
	
	public void createAggregationTables() throws Exception{
		Connection con = null;
		try{
			// Uses a raw connection instead of the pooled Sigma connection used for the settings
			// lookup.
			con = DataBaseConnectionPool.getRawConnection();
			
			BIDAO bidao = new BIDAO(con);
			logger.info("Atualizando tabelas de agregação...");
			bidao.atualizarTabelasAgregacaoBI();
			logger.info("Tabelas de agregação atualizadas com sucesso.");

		}catch (Exception e) {
			throw e;
		}finally {
			if (con != null)
				con.close();
		}
	}
}
