package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.constants.Constants;
import br.com.zenlalin.sigmaProcessor.business.delegate.UraDelegate;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.AsteriskPackage;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventPackage;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsUra;
import br.com.zenlalin.util.I18NUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Worker that polls the URA once per second while it is not stopped and X2 or X5 is enabled.
 * Failures set stopThread instead of propagating. AsteriskManagerThread reads that flag to fall
 * back and, later, to start a fresh instance.
 */
public class AsteriskControlThread extends Thread {
	private boolean stopThread;
	private SigmaSettings settings;
	private int capacidadeRestanteLista;
	private UraDelegate uraDelegate;
	private Hashtable<Long, EventPackage> listaEventoEmTratamento;
	private SimpleDateFormat sdfDataHora;
	private SimpleDateFormat sdfData;
	private SimpleDateFormat sdfHora;
	Logger logger = Logger.getLogger(LogUtilsUra.class);

	public AsteriskControlThread() {
		setStopThread(false);
		setUraDelegate(new UraDelegate());
		// If loading fails, stopThread is already true, so run exits on its first check before the
		// null settings are touched.
		atualizarConfiguracoesSigma();
		setSdfDataHora(new SimpleDateFormat(
				I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT)));
		setSdfData(new SimpleDateFormat(
				I18NUtils.getString(I18N_A_M.DATE_FORMAT)));
		setSdfHora(new SimpleDateFormat(
				I18NUtils.getString(I18N_N_Z.TIME_FORMAT)));
		setListaEventoEmTratamento(new Hashtable<Long, EventPackage>());
	}

	public void run() {
		try {
			logger.debug("AsteriskControlThread: Inicializando thread de comunicação com a URA...");
			// Settings are reloaded on every pass, so disabling both X2 and X5 ends this thread
			// after the current pass.
			while (!isStopThread()
					&& (getSettings().isUraX2Enabled() || getSettings()
							.isUraX5Enabled())) {
				logger.debug("AsteriskControlThread: Atualizando configurações Sigma. :: Thread [ATIVA] | URA X2 ou X5 habilitada.");
				//
				// Atualizar configurações
				//
				atualizarConfiguracoesSigma();

				//
				// Verificar Linhas Disponíveis
				//
				verificarLinhasDisponiveisAsterisk();

				//
				// Verificar eventos tratados pelo Asterisk
				//
				verificarEventosTratadosPeloAsterisk();

				//
				// Tratar eventos sem contatos disponíveis
				//
				tratarEventosSemContatosDisponiveis();

				//
				// Enviar Eventos para o asterisk
				//
				enviarEventosAsterisk();

				// Tempo de espera para uma nova verificação ser realizada
				sleep(1000);
			}

		} catch (Exception e) {
			// This also catches the InterruptedException from sleep. The thread ends and stays
			// marked stopped for the manager.
			setStopThread(true);
			logger.error("AsteriskControlThread - run: "
					+ LogUtilsUra.getExceptionMessage(e));
		}
	}

	/**
	 * Busca os eventos já tratados pelo Asterisk e atualiza esses eventos no
	 * Asterisk e no Sigma.
	 */
	private void verificarEventosTratadosPeloAsterisk() {
		try {
			List<AsteriskPackage> lista = getUraDelegate()
					.getListaEventoTratadoPeloAsterisk();

			logger.debug("AsteriskControlThread: Total de Eventos tratados pela URA: "
					+ lista.size());

			Iterator<AsteriskPackage> it = lista.iterator();
			while (it.hasNext()) {
				AsteriskPackage ap = it.next();

				logger.debug("AsteriskControlThread: Tratando evento tratado pelo Asterisk: "
						+ ap.getIdEvento().toString());

				// Busca o evento do Sigma correspondente ao evento tratado
				// pelo Asterisk. Pode ser nulo.
				EventPackage ev = getUraDelegate().getEventoParaAsterisk(
						ap.getIdEvento(), ap.getIdContato());

				if (ev != null) {
					// Registra o telefone para o qual a ligação foi feita.
					registrarDestinoLigacao(ap, ev);

					// A observação é registrada no Log de Observações do
					// Evento Sigma
					adicionarObservacaoEvento(ap, ev);
				}

				// A informação no banco do asterisk é atualizada
				getUraDelegate().updateAsteriskEvent(ap);
				// The Asterisk record is updated even when no Sigma event matches. The Sigma
				// commit happens only for a matched event, after its observation and status were
				// set.
				if (ev != null) {
					// As atualizações que foram feitas no evento são commitadas
					// no Sigma.
					ev.setIdColaborador(getSettings().getUraIdColaborador());
					getUraDelegate().updateSigmaEvent(ev);
				}
			}
		} catch (Exception e) {
			// One failing event abandons the rest of this batch and stops the thread.
			setStopThread(true);
			logger.error("AsteriskControlThread - verificarEventosTratadosPeloAsterisk: "
					+ LogUtilsUra.getExceptionMessage(e));
		}
	}

	/**
	 * Define a capacidade restante da lista com o número de linhas da URA
	 * configurado no Sigma.
	 */
	private void verificarLinhasDisponiveisAsterisk() {
		// Define a quantidade de linhas disponíveis de acordo com as
		// configurações do Sigma.
		int limiteHardware = getSettings().getNumberLinesUraAvaliable();
		// Reset to the full configured line count on every pass. It is not decremented here, and
		// it bounds both tratarEventosSemContatosDisponiveis and buscarEventos.
		setCapacidadeRestanteLista(limiteHardware);

		logger.debug("AsteriskControlThread: Total Linhas disponíveis: " + getCapacidadeRestanteLista());
	}

	/**
	 * Adiciona a observação de acordo com o motivo de finalização da ligação
	 * feita pelo Asterisk. A observação é colocada no Log de Observações do
	 * Sigma.
	 * <p>
	 * As observações ainda podem conter macros, que são substituídas.
	 * </p>
	 * 
	 * @param ap
	 * @param ev
	 */
	private void adicionarObservacaoEvento(AsteriskPackage ap, EventPackage ev) {
		try {
			// #dataHora# uses the settings clock (getHoraAtual), while #data# and #hora# use the
			// local clock, so the two can differ.
			String dataHora = getSdfDataHora().format(
					getSettings().getHoraAtual());
			String data = getSdfData().format(new Date());
			String hora = getSdfHora().format(new Date());
			String colaborador = getSettings().getUraColaboradorNome();
			String telefone = ap.getTelefone();
			String observacoes = "";

			// Status padrão; alguns códigos de término da ligação alteram o
			// status do evento.
			int novoStatus = 6;
			// Verifica o código de término do Asterisk.
			switch (ap.getCodigoRetornoAsterisk().intValue()) {
			case Constants.ASTERISK_LIGACAO_NINGUEM_ATENDE:
				// Ninguém atendeu.
				observacoes = getSettings().getUraFraseNinguemAtende();
				break;
			case Constants.ASTERISK_LIGACAO_TELEFONE_INVALIDO:
				// Número de telefone inválido.
				observacoes = getSettings().getUraFraseTelefoneInvalido();
				break;
			case Constants.ASTERISK_LIGACAO_SENHA_INVALIDA:
				// Senha inválida.
				observacoes = getSettings().getUraFraseSenhaInvalida();
				novoStatus = 0;
				break;
			case Constants.ASTERISK_LIGACAO_SENHA_COACAO_INFORMADA:
				// Senha de coação informada.
				observacoes = getSettings().getUraFraseSenhaCoacaoInformada();
				novoStatus = 0;
				break;
			case Constants.ASTERISK_LIGACAO_HORA_X2_INVALIDA:
				// Horário inválido informado para X2
				observacoes = getSettings().getUraFraseHoraX2Invalida();
				novoStatus = 0;
				break;
			case Constants.ASTERISK_LIGACAO_HORA_X2_CORRETA:
				// Horário válido informado para X2
				observacoes = getSettings().getUraFraseHoraX2Valida();

				// Atualizar o evento no Sigma para estar pronto para ser
				// resgatado no horário informado.
				try {
					getUraDelegate().atualizarNovaDataX2(ap, ev,
							getSettings().getHoraAtual());
					novoStatus = 4;
				} catch (Exception e) {
					novoStatus = 0;
					// Built with the same macros as the configured phrases, so the replacement
					// below fills it in.
					observacoes = "#dataHora#: "
							+ I18NUtils.getString(I18N_N_Z.OPERATOR)
							+ " #colaborador# "
							+ I18NUtils
									.getString(I18N_A_M.GOT_IN_TOUCH_WITH_NUMBER)
							+ " #telefone# "
							+ I18NUtils
									.getString(I18N_N_Z.X2_EVENT_INVALID_TIME_INFORMED);
					logger.error("AsteriskControlThread - adicionarObservacaoEvento X2 (atualizarNovaDataX2): "
							+ LogUtilsUra.getExceptionMessage(e));
				}
				break;
			case Constants.ASTERISK_LIGACAO_TELEFONE_OCUPADO:
				// Telefone ocupado.
				observacoes = getSettings().getUraFraseTelefoneOcupado();
				// Caso o telefone esteja ocupado a ligação para esse número
				// deixa de ser registrada como efetuada.
				desregistrarLigacaoEfetuada(ap, ev);
				novoStatus = 6;
				break;
			case Constants.ASTERISK_LIGACAO_CLIENTE_NAO_RESPONDE:
				// Cliente não responde.
				observacoes = getSettings().getUraFraseClienteNaoResponde();
				novoStatus = 0;
				break;
			case Constants.ASTERISK_LIGACAO_X5_SENHA_VALIDA:
				// Registra a observação para senha X5 válida
				observacoes = getSettings().getUraFraseX5SenhaValida();

				// Atualizar o evento no Sigma para estar pronto para ser
				// resgatado no horário informado.
				try {
					// The X5 path reuses atualizarNovaDataX2 with the time reported by the call.
					getUraDelegate().atualizarNovaDataX2(ap, ev,
							getSettings().getHoraAtual());
					novoStatus = 4;
				} catch (Exception e) {
					novoStatus = 0;
					observacoes = "#dataHora#: "
							+ I18NUtils.getString(I18N_N_Z.OPERATOR)
							+ " #colaborador# "
							+ I18NUtils
									.getString(I18N_A_M.GOT_IN_TOUCH_WITH_NUMBER)
							+ " #telefone# "
							+ I18NUtils
									.getString(I18N_N_Z.X5_EVENT_INVALID_TIME_INFORMED);
					logger.error("AsteriskControlThread - adicionarObservacaoEvento X5 (atualizarNovaDataX2): "
							+ LogUtilsUra.getExceptionMessage(e));
				}
				break;
			// Unknown codes leave observacoes empty, so an event that already has observations
			// gets only a line feed appended.
			default:
				// Não faz nada.
				break;
			}

			// As macros nas mensagems devem ser substituídas
			if (observacoes != null) {
				if (observacoes.indexOf("#dataHora#") != -1) {
					// replaceAll reads the pattern as a regular expression and treats '$' and '\'
					// in the replacement text specially.
					observacoes = observacoes.replaceAll("#dataHora#",
							dataHora);
				}
				if (observacoes.indexOf("#data#") != -1) {
					observacoes = observacoes.replaceAll("#data#", data);
				}
				if (observacoes.indexOf("#hora#") != -1) {
					observacoes = observacoes.replaceAll("#hora#", hora);
				}
				if (observacoes.indexOf("#colaborador#") != -1) {
					observacoes = observacoes.replaceAll("#colaborador#",
							colaborador);
				}
				if (observacoes.indexOf("#telefone#") != -1) {
					observacoes = observacoes.replaceAll("#telefone#", telefone);
				}
				if (observacoes.indexOf("#horarioInformado#") != -1) {
					observacoes = observacoes.replaceAll("#horarioInformado#",
							ap.getNovoHorarioX2());
				}
				if (observacoes.indexOf("#usuariomysecurity#") != -1) {
					// This macro is always replaced by an empty string.
					observacoes = observacoes.replaceAll(
							"#usuariomysecurity#", "");
				}
			}

			// Atualiza a observação do Evento com a nova observação.
			if (observacoes == null) {
				observacoes = "";
			}
			ev.setObservacoes(ev.getObservacoes() != null ? ev.getObservacoes()
					+ (char) 10 + observacoes.trim() : observacoes.trim());

			ev.setStatus(novoStatus);

			logger.info("AsteriskControlThread: Evento: " + ev.getNomeEvento()
					+ " (" + ap.getConta() + " [" + ap.getParticao()
					+ "]). Novo Status: " + novoStatus);
			logger.info("AsteriskControlThread: Evento: " + ev.getNomeEvento()
					+ " (" + ap.getConta() + " [" + ap.getParticao()
					+ "]). Novas observações no Log do Evento: "
					+ ev.getObservacoes());

		} catch (Exception e) {
			setStopThread(true);
			logger.error("AsteriskControlThread - adicionarObservacaoEvento: "
					+ LogUtilsUra.getExceptionMessage(e));
			throw new RuntimeException(e);
		}
	}

	/**
	 * Marca como efetuada a ligação para o telefone do evento que corresponde
	 * ao telefone chamado pelo Asterisk e incrementa o número de ligações.
	 * 
	 * @param ap
	 * @param ev
	 * @throws Exception
	 */
	private void registrarDestinoLigacao(AsteriskPackage ap, EventPackage ev)
			throws Exception {
		// Each slot is compared separately, so a number stored in two slots is marked and counted
		// in both. The comparison uses the separator-free forms, so ap's phone must carry no
		// separators to match.
		if (ap != null && ap.getTelefone() != null && ev != null) {
			if (ap.getTelefone().equals(ev.getTelefone01CentralSemSeparadores())) {
				ev.setLigacaoEfetuadaFone01Central(true);

				// Atualiza o número de ligações feitas para o telefone.
				ev.setNumeroLigacoesFone01Central(ev
						.getNumeroLigacoesFone01Central() + 1);
			}
			if (ap.getTelefone().equals(ev.getTelefone02CentralSemSeparadores())) {
				ev.setLigacaoEfetuadaFone02Central(true);

				// Atualiza o número de ligações feitas para o telefone.
				ev.setNumeroLigacoesFone02Central(ev
						.getNumeroLigacoesFone02Central() + 1);
			}
			if (ap.getTelefone().equals(ev.getTelefone01SemSeparadores())) {
				ev.setLigacaoEfetuadaFone01(true);

				// Atualiza o número de ligações feitas para o telefone.
				ev.setNumeroLigacoesFone01(ev.getNumeroLigacoesFone01() + 1);
			}
			if (ap.getTelefone().equals(ev.getTelefone02SemSeparadores())) {
				ev.setLigacaoEfetuadaFone02(true);

				// Atualiza o número de ligações feitas para o telefone.
				ev.setNumeroLigacoesFone02(ev.getNumeroLigacoesFone02() + 1);
			}
		}
	}

	/**
	 * Desmarca como efetuada a ligação para o telefone do evento que
	 * corresponde ao telefone chamado pelo Asterisk.
	 * 
	 * @param ap
	 * @param ev
	 */
	private void desregistrarLigacaoEfetuada(AsteriskPackage ap, EventPackage ev) {
		// Unlike registrarDestinoLigacao, only the first matching slot is cleared, checked in the
		// order central 01, central 02, fone 01, fone 02. A number stored in two slots keeps its
		// second flag. There is no null check here, so ap, ev and the phone must be non-null.
		if (ap.getTelefone().equals(ev.getTelefone01CentralSemSeparadores())) {
			ev.setLigacaoEfetuadaFone01Central(false);
		} else if (ap.getTelefone().equals(
				ev.getTelefone02CentralSemSeparadores())) {
			ev.setLigacaoEfetuadaFone02Central(false);
		} else if (ap.getTelefone().equals(ev.getTelefone01SemSeparadores())) {
			ev.setLigacaoEfetuadaFone01(false);
		} else if (ap.getTelefone().equals(ev.getTelefone02SemSeparadores())) {
			ev.setLigacaoEfetuadaFone02(false);
		}
	}

	/**
	 * Atualiza a configuração do Sigma.
	 */
	private void atualizarConfiguracoesSigma() {
		// On failure the previous settings object is kept and the thread is marked to stop.
		try {
			SigmaSettingsFacade settFacade = new SigmaSettingsFacade();
			setSettings(settFacade.getSigmaSettingsUra());
		} catch (Exception e) {
			setStopThread(true);
			logger.error("AsteriskControlThread - atualizarDadosSigma: "
					+ LogUtilsUra.getExceptionMessage(e));
		}
	}

	/**
	 * Busca no Sigma os eventos para o Asterisk, limitados à capacidade
	 * restante da lista. Retorna nulo em caso de erro.
	 */
	private Hashtable<Long, EventPackage> buscarEventos() {
		// Returns null on error after marking stop; enviarEventosAsterisk treats null like an
		// empty result.
		try {
			return getUraDelegate().getListaEventoParaAsterisk(
					getCapacidadeRestanteLista());
		} catch (Exception e) {
			setStopThread(true);
			logger.error("AsteriskControlThread - buscarEventos: "
					+ LogUtilsUra.getExceptionMessage(e));
		}
		return null;
	}

	/**
	 * Trata eventos que não possuem telefones de contato disponíveis.
	 */
	private void tratarEventosSemContatosDisponiveis() {
		try {
			getUraDelegate().tratarEventosSemContatosDisponiveis(getCapacidadeRestanteLista());
		} catch (Exception e) {
			setStopThread(true);
			logger.error("AsteriskControlThread - tratarEventosSemContatosDisponiveis: "
					+ LogUtilsUra.getExceptionMessage(e));
		}
	}

	/**
	 * Envia os eventos para o Asterisk. Caso a lista esteja vazia, nada é feito.
	 */
	private void enviarEventosAsterisk() {
		try {
			Hashtable<Long, EventPackage> lista = buscarEventos();
			if (lista != null && !lista.isEmpty()) {
				getUraDelegate().enviarEventosAsterisk(lista);
				logger.info("AsteriskControlThread: Eventos enviados para URA. Total: "
						+ lista.size());
			}
		} catch (Exception e) {
			setStopThread(true);
			logger.error("AsteriskControlThread - enviarEventosAsterisk: "
					+ LogUtilsUra.getExceptionMessage(e));
		}
	}

	// ********************************************************************
	// GETTERS E SETTERS ***************************************************
	// ********************************************************************
	/**
	 * @return the stopThread
	 */
	public boolean isStopThread() {
		return stopThread;
	}

	/**
	 * @param stopThread
	 *            the stopThread to set
	 */
	public void setStopThread(boolean stopThread) {
		this.stopThread = stopThread;
	}

	/**
	 * @return the settings
	 */
	public SigmaSettings getSettings() {
		return settings;
	}

	/**
	 * @param settings
	 *            the settings to set
	 */
	public void setSettings(SigmaSettings settings) {
		this.settings = settings;
	}

	/**
	 * @param capacidadeRestanteLista
	 *            the capacidadeRestanteLista to set
	 */
	public void setCapacidadeRestanteLista(int capacidadeRestanteLista) {
		this.capacidadeRestanteLista = capacidadeRestanteLista;
	}

	/**
	 * @return the capacidadeRestanteLista
	 */
	public int getCapacidadeRestanteLista() {
		return capacidadeRestanteLista;
	}

	/**
	 * @param listaEvento
	 *            the listaEventoEmTratamento to set
	 */
	public void setListaEventoEmTratamento(
			Hashtable<Long, EventPackage> listaEvento) {
		this.listaEventoEmTratamento = listaEvento;
	}

	/**
	 * @return the listaEventoEmTratamento
	 */
	public Hashtable<Long, EventPackage> getListaEventoEmTratamento() {
		return listaEventoEmTratamento;
	}

	/**
	 * @param uraDelegate
	 *            the uraDelegate to set
	 */
	public void setUraDelegate(UraDelegate uraDelegate) {
		this.uraDelegate = uraDelegate;
	}

	/**
	 * @return the uraDelegate
	 */
	public UraDelegate getUraDelegate() {
		return uraDelegate;
	}

	/**
	 * @return the sdfDataHora
	 */
	public SimpleDateFormat getSdfDataHora() {
		return sdfDataHora;
	}

	/**
	 * @param sdfDataHora
	 *            the sdfDataHora to set
	 */
	public void setSdfDataHora(SimpleDateFormat sdfDataHora) {
		this.sdfDataHora = sdfDataHora;
	}

	/**
	 * @return the sdfData
	 */
	public SimpleDateFormat getSdfData() {
		return sdfData;
	}

	/**
	 * @param sdfData
	 *            the sdfData to set
	 */
	public void setSdfData(SimpleDateFormat sdfData) {
		this.sdfData = sdfData;
	}

	/**
	 * @return the sdfHora
	 */
	public SimpleDateFormat getSdfHora() {
		return sdfHora;
	}

	/**
	 * @param sdfHora
	 *            the sdfHora to set
	 */
	public void setSdfHora(SimpleDateFormat sdfHora) {
		this.sdfHora = sdfHora;
	}
}
