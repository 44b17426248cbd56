/*
 * Runs an endless background loop that, about once per second, has the facade handle keep-alive
 * failures for the given target whenever the shared settings' isMonitorarViaturas flag is on.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.ViaturaFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class ViaturaKeepAliveFailureThread extends Thread {

	static Logger logger = Logger.getLogger(LogUtils.class);
	
	ViaturaFacade facade = new ViaturaFacade();
	
	TOUpdateInterface to;
	
	public ViaturaKeepAliveFailureThread(TOUpdateInterface to) {
		this.to = to;
		setName(this.getClass().getName());
	}
	
    @Override
	public void run() {
    	
    	try {
    		while (true) {            	
            	try {
            		// Settings are re-read on every pass, so toggling the flag takes effect within
            		// about a second without restarting the thread.
            		if (SigmaSettingsThread.getSigmaSettings().isMonitorarViaturas()) {
            			facade.handleKeekAliveFailures(to);
            		}
            	} catch (Exception e) {
            		// Errors in one pass are only logged, so the loop continues.
            		logger.error("ViaturaKeepAliveFailureThread.run 2: " + LogUtils.getExceptionMessage(e));
            	}
            	
            	sleep(1000);
            }
    		
    	} catch (Exception e) {
    		// Reached only when sleep is interrupted, which ends the thread.
    		logger.error("ViaturaKeepAliveFailureThread.run 2: " + LogUtils.getExceptionMessage(e));
    	}
    }
	
}
