/*
 * Quartz job that, each time the scheduler fires it, runs the cleanup of temporary client
 * observations through a facade created along with the job instance.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.CentralVerificationFacade;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

/**
 * Job que executa a limpeza de observacoes temporarias nos clientes.
 */
public class CleanTempObservationsJob implements Job {

	Logger logger = Logger.getLogger(LogUtils.class);

	CentralVerificationFacade facade = new CentralVerificationFacade();

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {

		// Nothing is caught here, so any failure from the cleanup propagates to the Quartz
		// scheduler.
		facade.cleanTempObservations();

	}
}
