/*
 * Supervises per-company event processing by polling the company list every six seconds. It starts
 * one CompanyProcessmentThread for each company id it has not seen yet, plus one for events with
 * no company. Started threads are kept in a static map keyed by id, which every manager instance
 * shares, so each id gets a thread only once for the life of that map. A 100 ms pause separates
 * consecutive thread starts.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.CompanyFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CompanyProcessingThreadManager extends Thread {
	private static final Logger logger = Logger.getLogger(LogUtils.class);
	/**
	 * Map key for the thread that is given a null company id.
	 */
	private static final long NULL_COMPANY_IDENTIFIER = -1;
	private static final Map<Long, CompanyProcessmentThread> threads = new HashMap<>();
	private final EventInsertionFacade eventInsertionFacade;
	private final CompanyFacade facade = new CompanyFacade();
	private TOUpdateInterface to;
	private boolean uraEnabled;

	public CompanyProcessingThreadManager(TOUpdateInterface to, boolean uraEnabled, EventInsertionFacade eventInsertionFacade) {
		this.to = to;
		this.uraEnabled = uraEnabled;
		this.eventInsertionFacade = eventInsertionFacade;
		this.setName(this.getClass().getName());
	}

	@Override
	public void run() {
		while (true) {
			try {
				List<Long> companiesIds = facade.getCompaniesIds();
				startThreadForRegisteredCompanies(companiesIds);
				startThreadForNullCompany();
				waitForNextCompanyCheck();
			} catch (Exception e) {
				logger.error(LogUtils.getExceptionMessage(e));
				// Waiting after a failure as well keeps a repeatedly failing facade call from
				// spinning the loop without a pause.
				waitForNextCompanyCheck();
			}
		}
	}

	private void startProcessingThread(Long id) {
		CompanyProcessmentThread thread = null;
		// The Long id is unboxed for this comparison, so the -1 key becomes a null company and
		// every other id is passed through as it is.
		if (id == NULL_COMPANY_IDENTIFIER) {
			thread = new CompanyProcessmentThread(to, uraEnabled, null, this.eventInsertionFacade);
		} else {
			thread = new CompanyProcessmentThread(to, uraEnabled, id, this.eventInsertionFacade);
		}
		logger.info("Starting processing thread for company " + id);
		thread.start();
		threads.put(id, thread);
	}

	private void waitForNextCompanyCheck() {
		try {
			this.sleep(6000);
		} catch (Exception e) {
		}
	}

	private void startThreadForNullCompany() {
		if (!threads.containsKey(NULL_COMPANY_IDENTIFIER)) {
			startProcessingThread(NULL_COMPANY_IDENTIFIER);
			waitBeforeStartAnotherThread();
		}
	}

	private void startThreadForRegisteredCompanies(List<Long> companiesIds) {
		for (Long id : companiesIds) {
			if (!threads.containsKey(id)) {
				startProcessingThread(id);
				waitBeforeStartAnotherThread();
			}
		}
	}

	public void waitBeforeStartAnotherThread() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException ex) {
			LogUtils.logException(ex);
		}
	}
}
