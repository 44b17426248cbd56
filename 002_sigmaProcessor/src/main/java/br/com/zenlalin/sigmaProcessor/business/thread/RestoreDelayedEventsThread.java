/*
 * Calls ReceptedDataFacade.restoreDelayedEvent on a dedicated thread, forever, pausing one second
 * after each pass. A failed pass is logged to log4j and to LogUtils.logInPapertrail, and then the
 * loop continues. Only a thrown Error leaves the loop and ends the thread.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class RestoreDelayedEventsThread extends Thread{
	Logger logger = Logger.getLogger( LogUtils.class );
	ReceptedDataFacade rdf = new ReceptedDataFacade(); 
	
	/**
	 * Naming the thread after its class makes it easy to pick out in thread dumps.
	 */
	public RestoreDelayedEventsThread(){
		this.setName( this.getClass().getName() );
	}
	
	@Override
	public void run() {		
		try{
				while(true){
					try{
						rdf.restoreDelayedEvent();
					}catch(Exception e){
						String exceptionMessage = LogUtils.getExceptionMessage(e);
						logger.error( "RestoreDelayedEventsThread 1: " + exceptionMessage );
						LogUtils.logInPapertrail( exceptionMessage );
					}
					// The pause runs after both success and failure, so a restore that keeps
					// failing is retried at most about once per second.
					waitForNextCheck();
				}
		}catch(Error e){
			logger.error( "RestoreDelayedEventsThread 2: " + e.getMessage() );
		}
	}
	
	public void waitForNextCheck(){
		try {
			this.sleep( 1000L );
		} catch (Exception e) { 
			LogUtils.getExceptionMessage(e);
		}
	}
	
}
