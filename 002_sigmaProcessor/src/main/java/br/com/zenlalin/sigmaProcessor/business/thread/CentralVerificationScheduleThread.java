/*
 * Runs a polling loop that wakes once per second, reads the current time from the shared settings
 * and starts the central verification jobs at fixed minutes of each hour. Each job runs on its own
 * new thread through executeVerification, which maps a TipoVerificacao value to one call on the
 * shared facade, so a slow job never delays the loop. currentMin remembers the last minute seen,
 * so a job starts once per minute even though the loop wakes several times in the first ten
 * seconds. The received-event counters are reset at start and again on the hour.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.CentralVerificationFacade;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.view.MainUI;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class CentralVerificationScheduleThread extends Thread {
	Logger logger = Logger.getLogger(LogUtils.class);
	Date dateDB = null;
	CentralVerificationFacade facade = new CentralVerificationFacade();
	/**
	 * When false, the VERIFICAR_NAO_ARMADO_URA check is never scheduled.
	 */
	boolean uraEnabled;

	public CentralVerificationScheduleThread(boolean uraEnabled) {
		this.uraEnabled = uraEnabled;
		this.setName(this.getClass().getName());
	}

	public void run() {
		// -1 matches no minute, so the first pass can trigger the current minute's job if its
		// seconds are still under ten.
		int currentMin = -1;
		Calendar cal = new GregorianCalendar();
		int min, hour;

		try {
			this.facade.resetNumberReceivedEvents();
			this.facade.resetNumberReceivedEventsPerHour();
		} catch (Exception e) {
			logger.error("CentralVerificationScheduleThread.run 1: " + LogUtils.getExceptionMessage(e));
		}

		while (true) {
			try {
				// The time comes from the settings held by SigmaSettingsThread, not from the local
				// machine clock.
				cal.setTime(SigmaSettingsThread.getSigmaSettings().getHoraAtual());
				min = cal.get(Calendar.MINUTE);
				hour = cal.get(Calendar.HOUR_OF_DAY);

				// A cada minuto, exceto nos minutos 0 e 30
				if (currentMin != min && min != 0 && min != 30 && cal.get(Calendar.SECOND) < 10) {
					if (uraEnabled) {
						executeVerification(TipoVerificacao.VERIFICAR_NAO_ARMADO_URA);
					}
				}
				switch (min) {
				case 0:// DE HORA EM HORA
				{
					if (currentMin != 0 && cal.get(Calendar.SECOND) < 10) {
						executeVerification(TipoVerificacao.VERIFICAR_NAO_ARMADO_E_NAO_DESARMADO);
						executeVerification(TipoVerificacao.PROCESSAR_TAREFAS_AGENDADAS);
						
						// With time zones enabled, resetNumberReceivedEvents runs every hour;
						// otherwise it runs only when hour is 0, once a day.
						if(SigmaSettingsThread.getSigmaSettings().isTimeZoneEnabled())
							this.facade.resetNumberReceivedEvents();
						else if (hour == 0)
							this.facade.resetNumberReceivedEvents();
							
						this.facade.resetNumberReceivedEventsPerHour();
					}
				}
					break;
				case 1:
				{
					if (currentMin != 1 && cal.get(Calendar.SECOND) < 10) {
						executeVerification(TipoVerificacao.VERIFICAR_CARTAO_SEM_CREDITO);
					}
				}
					break;
				case 2:
				{
					if (currentMin != 2 && cal.get(Calendar.SECOND) < 10) {
						executeVerification(TipoVerificacao.LIMPAR_OBSERVACOES_TEMPORARIAS);
					}
				}
					break;
				case 15:
				case 45: 
				{
					// min is 15 or 45 here, so comparing it with currentMin does the same
					// once-per-minute job as the literal checks in the other cases.
					if (currentMin != min && cal.get(Calendar.SECOND) < 10) {
						executeVerification(TipoVerificacao.PROCESSAR_TAREFAS_AGENDADAS);
					}
				}
					break;
				case 30: {// MEIA HORA EM MEIA HORA
					if (currentMin != 30 && cal.get(Calendar.SECOND) < 10) {
						executeVerification(TipoVerificacao.VERIFICAR_NAO_ARMADO_E_NAO_DESARMADO);
						executeVerification(TipoVerificacao.PROCESSAR_TAREFAS_AGENDADAS);					
					}
				}
					break;
				}

				// This is updated even when no job ran, so each minute only triggers on its first
				// pass. If an exception skips this line, a later pass in the same ten-second
				// window can trigger the job again.
				currentMin = min;
			} catch (Exception e) {
				logger.error("CVTHR01: " + e.getMessage());
			}

			try {
				sleep(1000);
			} catch (Exception e) {
				logger.error("CVTHR02: " + e.getMessage());
			}
		}
	}

	private void executeVerification(final TipoVerificacao tipo) {
		// A new thread per call means two runs of the same job can overlap if one outlasts the gap
		// between its triggers.
		Thread t = new Thread() {
			@Override
			public void run() {
				switch (tipo) {
				case VERIFICAR_NAO_ARMADO_E_NAO_DESARMADO:
					facade.verifyAlarmStatus(MainUI.getTo());
					break;
				case VERIFICAR_CARTAO_SEM_CREDITO:
					facade.verifyCentralOutOfCredits(MainUI.getTo());
					break;
				case LIMPAR_OBSERVACOES_TEMPORARIAS:
					facade.cleanTempObservations();
					break;
				case PROCESSAR_TAREFAS_AGENDADAS:
					facade.executeCentralTasks();
					break;
				case VERIFICAR_NAO_ARMADO_URA:
					facade.verificarNaoArmadoURA(MainUI.getTo());
					break;
				default:
					break;
				}
			}
		};
		t.start();
	}
	
	public String getSynchronizedCronTriggerExpression(int type) {
		
		
		String exp = "";
		
		Date now = new Date();
		
		long diffSeconds = DateUtils.differenceInSeconds(now, dateDB);
		long min = diffSeconds / 60;
		long sec = diffSeconds % 60;
		
		long schdMin = 0; 
		long schdSec = 0;
		
		//Verifica se o banco é maior que a hora atual de forma a ajustar o minuto e o segundo para o previsto no trigger
		if (dateDB.getTime() >= now.getTime()) {
			if (min > 0)
				schdMin = 60 - min;
	
			if (sec > 0) {
				schdMin = (schdMin + 59) % 60;
				schdSec = 60 - sec;
			}
		}
		else {
			schdMin = min;
			schdSec = (60 - sec) % 60;
		}
		
		switch (type) {
		case 1:
			// Sincroniza os minutos com o banco de dados e agenda também 30 minutos à frente
			long minute = schdMin + 30;
			if (minute >= 60)
				minute -= 60;
			
			exp = schdSec + " " + schdMin + "," + minute + " * * * ?";
			break;
		case 2:
			// Sincroniza os minutos com o banco de dados
			minute = schdMin + 2;
			if (minute >= 60)
				minute -= 60;
			exp = schdSec + " " + minute + " * * * ?";
			break;
		case 3:
			// Sincroniza os minutos com o banco de dados
			minute = schdMin + 1;
			if (minute >= 60)
				minute -= 60;
			exp = schdSec + " " + minute + " * * * ?";
			break;
		}
		
		logger.debug("Tarefa " + type + " agendada para os minutos "  + exp);
		return exp;
	}

	enum TipoVerificacao {
		VERIFICAR_NAO_ARMADO_E_NAO_DESARMADO, VERIFICAR_CARTAO_SEM_CREDITO, LIMPAR_OBSERVACOES_TEMPORARIAS, PROCESSAR_TAREFAS_AGENDADAS, VERIFICAR_NAO_ARMADO_URA
	}
}
