/*
 * Borrows one ReceptorFacade from FacadePool for the thread's whole life. Once a second it asks
 * the facade to handle receptors whose TCP/IP keep-alive failed. Exceptions are logged per cycle
 * and the loop goes on. An Error ends the loop and is logged, and the finally block returns the
 * facade to the pool.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class ReplicationResponseKeepAliveFailureThread extends Thread{
	
	Logger logger = Logger.getLogger(LogUtils.class);
	
	@Override
	public void run() {
	
		ReceptorFacade facade = null;
		
		try{
			
			facade = FacadePool.getInstance().borrowReceptorFacade();
                
			while(true){
				
				try{
					sleep(1000);
                    facade.handleTCPIPKeepAliveFailuredReceptors();
				}catch(Exception e){
					logger.error("RRTHR01: "+e.getMessage());
				}
			}
			
		}catch(Error e){
			logger.error("RRTHR02: "+e.getMessage());
		}finally{
            FacadePool.getInstance().returnFacade(facade);
        }
	}
}
