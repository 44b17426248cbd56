/*
 * Quartz job that, each time the scheduler fires it, calls verifyCentralOutOfCredits on its own
 * CentralVerificationFacade, passing the transfer object returned by MainUI.getTo().
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.CentralVerificationFacade;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class OutOfCreditVerificationJob implements Job {
	
	Logger logger = Logger.getLogger(LogUtils.class);
	
	CentralVerificationFacade facade = new CentralVerificationFacade();

	public void execute(JobExecutionContext job)
			throws JobExecutionException {
		
		facade.verifyCentralOutOfCredits(MainUI.getTo());
	}

}
