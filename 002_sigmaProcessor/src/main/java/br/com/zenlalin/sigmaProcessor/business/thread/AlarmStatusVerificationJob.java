/*
 * Quartz job that, on each trigger, has CentralVerificationFacade verify alarm status for whatever
 * MainUI.getTo() returns at that moment.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.CentralVerificationFacade;
import br.com.zenlalin.sigmaProcessor.view.MainUI;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

public class AlarmStatusVerificationJob implements Job {

	CentralVerificationFacade facade;


	/**
	 * Quartz needs this no-arg constructor to build the job.
	 */
	public AlarmStatusVerificationJob() {
		facade = new CentralVerificationFacade();
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {
		facade.verifyAlarmStatus(MainUI.getTo());
	}

}
