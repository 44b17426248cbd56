package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.CompanyFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.EventInsertionFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProcessingThreadManager extends Thread{
	
	static Logger logger = Logger.getLogger(LogUtils.class);
	/**
	 * Map key for the thread that handles events with no company. That thread gets a null
	 * idCompany.
	 */
	public static final long NULL_COMPANY_IDENTIFIER = -1L;
	
	/** chave-> id da empresa / Valor-> Thread */
	Map<Long, ProcessmentThread> threads = new HashMap<Long, ProcessmentThread>();
	
	CompanyFacade facade = new CompanyFacade();
	TOUpdateInterface to;
	boolean uraEnabled;
	/**
	 * One EventInsertionFacade is shared by every processing thread.
	 */
	EventInsertionFacade eventInsertionFacade = new EventInsertionFacade();
	
	public ProcessingThreadManager(TOUpdateInterface to, boolean uraEnabled){
		
		this.to = to;
		this.uraEnabled = uraEnabled;
	}
	
	@Override
	public void run() {
		
		// Threads are only added, never stopped or removed, so a company that leaves the list
		// keeps its thread.
		while(true){
			
			try{

				//Gets the list of companies registered in Sigma.
				List<Long> idCompanies = facade.getCompaniesIds();
				//If it exists, the threads will be started for these companies.
				startThreadForRegisteredCompanies(idCompanies);
				//And the thread is started for "null" companies, if it's not.
				startThreadForNullCompany();
				waitForNextCompanyCheck();
			
			}catch (Exception e) {
				// A failed check is logged and tried again after the wait.
				logger.error(LogUtils.getExceptionMessage(e));
				waitForNextCompanyCheck();
			}
		}
		
	}

	/**
	 * Starts a processment thread for the specified company.
	 * @param idCompany identifier of the company. 
	 * Used NULL_COMPANY_IDENTIFIER for null companies.
	 */
	private void startProcessingThread(Long idCompany) {
		
		ProcessmentThread thread;

		// Long compared with a long unboxes, so this compares the value -1, not references.
		if(idCompany == NULL_COMPANY_IDENTIFIER){
			thread = new ProcessmentThread(to, uraEnabled, null, eventInsertionFacade);
		}else{
			thread = new ProcessmentThread(to, uraEnabled, idCompany, eventInsertionFacade);
		}
		
		logger.info("Starting processing thread for company "+idCompany);
		thread.start();
		// Put after start, so a key in the map always means a running thread was started for it.
		threads.put(idCompany, thread);
	}

	private void waitForNextCompanyCheck(){
		try {
			// 1*100*60 = 6000 ms, so companies are rechecked every 6 seconds.
			sleep(1*100*60);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Verifies if exists the thread for "null company" and starts it, if necessary.
	 */
	private void startThreadForNullCompany() {
		
		// Starts the thread for processing of "null" companies.
		if (!threads.containsKey(NULL_COMPANY_IDENTIFIER)){
			startProcessingThread(NULL_COMPANY_IDENTIFIER);
		}
	}

	/**
	 * Verifies if exists the threads for the registered companies and starts the necessary ones.
	 * @param idCompanies the list of identifiers of registered companies.
	 */
	private void startThreadForRegisteredCompanies(
			List<Long> idCompanies) {
		
		for (Long idCompany : idCompanies) {
			
			//If there isn't thread to that company and it's registered, starts a new thread.
			if(!threads.containsKey(idCompany)){
				
				startProcessingThread(idCompany);
			}
		}
	}

}
