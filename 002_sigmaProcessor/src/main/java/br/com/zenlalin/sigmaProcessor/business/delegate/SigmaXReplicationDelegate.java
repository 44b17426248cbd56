/*
 * Passes save and load requests for a SigmaXReplication through to a SigmaXReplicationFacade
 * borrowed from the shared FacadePool. Each method borrows one facade per call and hands it back
 * in a finally block, so the return to the pool happens whether the call succeeds or throws.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.facade.SigmaXReplicationFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReplication;
import br.com.zenlalin.sigmaProcessor.exception.MigrationFailedException;
import br.com.zenlalin.sigmaProcessor.exception.SigmaXReplicationException;
import br.com.zenlalin.sigmaProcessor.exception.UnsuccessfullHttpRequestException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.sql.SQLException;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;

public class SigmaXReplicationDelegate {

	/**
	 * Exceptions from the borrow or from the facade save reach the caller unwrapped, so each
	 * declared type arrives as is.
	 */
	public void save(SigmaXReplication rep) throws SigmaXReplicationException, SQLException, MigrationFailedException, ConnectException, IOException, UnsupportedEncodingException, HttpException,
			URIException, UnknownHostException, UnsuccessfullHttpRequestException {
		SigmaXReplicationFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowSigmaXReplicationFacade();
			facade.save(rep);
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}

	public SigmaXReplication get() throws Exception {
		SigmaXReplicationFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowSigmaXReplicationFacade();
			// The facade's result is returned directly; the finally block still hands the facade
			// back to the pool after the value is computed.
			return facade.get();
		} catch (Exception e) {
			throw e;
		} finally {
			FacadePool.getInstance().returnFacade(facade);
		}
	}

}
