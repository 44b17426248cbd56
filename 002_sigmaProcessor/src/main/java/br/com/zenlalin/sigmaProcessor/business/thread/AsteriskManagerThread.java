package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.UraFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsUra;

import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Supervisor loop that runs every 3 s. It keeps one AsteriskControlThread alive while X2 or X5 is
 * enabled, and sends events to the Monitoring Station whenever that thread has stopped.
 */
public class AsteriskManagerThread extends Thread {
	private UraFacade uraFacade;
	private SigmaSettings settings;
	private AsteriskControlThread asteriskControl;
	Logger logger = Logger.getLogger(LogUtilsUra.class);
	private int counter;

	public AsteriskManagerThread() {
		logger.info("AsteriskManagerThread: Inicializando thread de gerenciamento da URA...");
		logger.info("AsteriskManagerThread: Data/hora: "
				+ DateUtils.nowToString());
		setUraFacade(new UraFacade());
		setCounter(0);
	}

	public void run() {
		// Becomes false only when column setup fails. The loop then never runs, and this thread
		// ends after one fallback send.
		boolean ok = true;
		// Realiza as configuracoes necessarias
		try {
			// Tenta criar a coluna CD_EMPRESA no Mysql da URA.
			getUraFacade().tratarColunaEmpresa();
			UraManagerThread.setRunning(true);
		} catch (Exception e) {
			// A integração não será realizada.
			ok = false;

			try {
				// Envia os eventos para a Estação de Monitoramento.
				getUraFacade().updateAllSigmaEventsToStation();
				logger.info("AsteriskManagerThread: Enviando eventos para a Estação de Monitoramento automaticamente.");
			} catch (Exception ex) {
				logger.error("AsteriskManagerThread - run.Exception: "
						+ LogUtilsUra.getExceptionMessage(ex));
			}
			logger.error("Erro na criação da coluna CD_EMPRESA no banco de dados da URA (Mysql). A integração será desabilitada:"
					+ LogUtilsUra.getExceptionMessage(e));
		}
		// Fica em loop de verificacoes
		while (ok) {
			try {
				logger.debug("AsteriskManagerThread: Iniciando verificações do sistema de URA.");
				//
				// Atualiza as configuracoes do Sigma
				//
				atualizarConfiguracoesSigma();

				//
				// Finaliza a ControlThread caso X2 e X5 estejam desabilitadas.
				//
				if (!getSettings().isUraX2Enabled()
						&& !getSettings().isUraX5Enabled()
						&& getAsteriskControl() != null) {
					logger.info("AsteriskManagerThread: Finalizando ControlThread");
					getAsteriskControl().setStopThread(true);

					// Libera a referência existente.
					setAsteriskControl(null);
				}

				//
				// Cria a instância de ControlThread se necessário e a inicializa.
				//
				if (getAsteriskControl() == null
						&& (getSettings().isUraX2Enabled() || getSettings()
								.isUraX5Enabled())) {
					logger.info("AsteriskManagerThread: Inicializando ControlThread");
					// A Thread can be started only once, so a stopped worker is always replaced by
					// a new instance, never restarted.
					setAsteriskControl(new AsteriskControlThread());
					getAsteriskControl().start();
				}

				//
				// Com a ControlThread parada, envia os eventos para a Estação
				// de Monitoramento e, após 100 verificações, tenta reiniciá-la.
				//
				if (getCounter() >= 100 && getAsteriskControl() != null
						&& getAsteriskControl().isStopThread()) {
					logger.info("AsteriskManagerThread: AsteriskControlThread parou. Tentando iniciá-la novamente.");
					// Libera a referência existente.
					setAsteriskControl(null);

					setAsteriskControl(new AsteriskControlThread());
					getAsteriskControl().start();
					setCounter(0);

				} else if (getAsteriskControl() != null
						&& getAsteriskControl().isStopThread()) {
					setCounter(getCounter() + 1);

					// Envia os eventos para a Estação de Monitoramento.
					getUraFacade().updateAllSigmaEventsToStation();
					logger.info("AsteriskManagerThread: AsteriskControlThread parou. Enviando eventos para a Estação de Monitoramento automaticamente.");
				}

				List lista = null;
				//
				// Trata no Sigma os eventos que não foram tratados pelo
				// Asterisk.
				//
				try {
					lista = getUraFacade()
							.tratarEventosSigmaNaoTratadosPeloAsterisk();
				} catch (Exception e) {
					logger.error("AsteriskManagerThread - run (tratarEventosSigmaNaoTratadosPeloAsterisk): "
							+ LogUtilsUra.getExceptionMessage(e));
				}

				//
				// Registra no Asterisk como tratados pelo Sigma os eventos
				// que não foram tratados pelo Asterisk.
				//
				try {
					if (lista != null && !lista.isEmpty()) {
						logger.info("AsteriskManagerThread: Registrando no Asterisk como tratados pelo Sigma os eventos que não foram tratados pelo Asterisk. Total: "
								+ lista.size());
						getUraFacade()
								.tratarEventosAsteriskNaoTratadosPeloAsterisk(
										lista);
					} else {
						logger.debug("AsteriskManagerThread: Não foram detectados no Sigma eventos em tratamento pela URA a mais de "
								+ getSettings()
										.getUraTempoLimiteTratamentoEvento()
								+ " minutos.");
					}
				} catch (Exception e) {
					logger.error("AsteriskManagerThread - run (tratarEventosAsteriskNaoTratadosPeloAsterisk): "
							+ LogUtilsUra.getExceptionMessage(e));
				}

				logger.debug("AsteriskManagerThread: Fim verificação: "
						+ new Date().getTime());
				sleep(3000);
			} catch (Exception e) {
				// Any failure in a pass stops the worker and waits 60 s; the loop keeps running
				// since ok stays true. If the first settings load fails, settings is null and the
				// pass lands here.
				if (getAsteriskControl() != null)
					getAsteriskControl().setStopThread(true);
				logger.error("AsteriskManagerThread - run: "
						+ LogUtilsUra.getExceptionMessage(e));
				try {
					sleep(1000 * 60);
				} catch (Exception ex) {
					logger.error("AsteriskManagerThread - run (Thread.sleep(1000 * 60)): "
							+ LogUtilsUra.getExceptionMessage(ex));
				}
			}
		}
	}

	/**
	 * @return the asteriskControl
	 */
	private AsteriskControlThread getAsteriskControl() {
		return asteriskControl;
	}

	/**
	 * @param asteriskControl
	 *            the asteriskControl to set
	 */
	private void setAsteriskControl(AsteriskControlThread asteriskControl) {
		this.asteriskControl = asteriskControl;
	}

	/**
	 * Atualiza a configuração do Sigma.
	 */
	private void atualizarConfiguracoesSigma() {
		try {
			SigmaSettingsFacade settFacade = new SigmaSettingsFacade();
			setSettings(settFacade.getSigmaSettingsUra());
			logger.debug("AsteriskManagerThread: Status da URA no Sigma. X2 ["
					+ (getSettings().isUraX2Enabled() ? "Habilitado"
							: "Desabilitado")
					+ "]. X5 ["
					+ (getSettings().isUraX5Enabled() ? "Habilitado"
							: "Desabilitado") + "]");
		} catch (Exception e) {
			logger.error("AsteriskManagerThread - atualizarDadosSigma: "
					+ LogUtilsUra.getExceptionMessage(e));
		}
	}

	/**
	 * @return the settings
	 */
	private SigmaSettings getSettings() {
		return settings;
	}

	/**
	 * @param settings
	 *            the settings to set
	 */
	private void setSettings(SigmaSettings settings) {
		this.settings = settings;
		// Keeps the facade on the same settings snapshot as this thread.
		if (getUraFacade() != null) {
			getUraFacade().setSett(settings);
		}
	}

	/**
	 * @return the uraFacade
	 */
	private UraFacade getUraFacade() {
		return uraFacade;
	}

	/**
	 * @param uraFacade
	 *            the uraFacade to set
	 */
	private void setUraFacade(UraFacade uraFacade) {
		this.uraFacade = uraFacade;
	}

	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}
}
