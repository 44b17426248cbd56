package br.com.zenlalin.sigmaProcessor.business.thread.iface;

import br.com.zenlalin.sigmaProcessor.business.delegate.UraDelegate;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventPackage;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsUra;

import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * stopThread is only set in this class, never read. Delegate errors set it, and isStopThread
 * exposes it to the code driving the cycle.
 */
public class UraThread extends Thread {
	
	Logger logger = Logger.getLogger(LogUtilsUra.class);
	
	
	private SigmaSettings settings;
	
	private final SigmaSettingsFacade settingsFacade = new SigmaSettingsFacade(); 
	private final UraDelegate uraDelegate = new UraDelegate();
	
	private int capacidadeRestanteLista;
	private boolean stopThread;

	protected UraThread()
	{
	}
	
	public void stopThread()
	{
		this.stopThread = true;
	}
	
	/**
	 * Trata os eventos que não possuem contatos disponíveis para envio, usando a capacidade restante da lista.
	 * Em caso de erro, marca a thread para parar.
	 */
	protected void tratarEventosSemContatosDisponiveis()
	{
		try
		{
			uraDelegate.tratarEventosSemContatosDisponiveis(capacidadeRestanteLista);
		}
		catch(Exception e)
		{
			// Unlike a settings refresh, a failure here flags the thread to stop.
			stopThread = true;
			logger.error("UraThread.tratarEventosSemContatosDisponiveis: " + LogUtilsUra.getExceptionMessage(e));
		}
	}

	/**
	 * Verifica quantas linhas disponíveis no hardware para executar eventos, e seta o valor em uma variavel.
	 */
	protected void verificarLinhasDisponiveis()
	{
		// -- Verificar linhas
		int limiteHardware = settings.getNumberLinesUraAvaliable();
		// Capacity is reset to the hardware line count on every call. settings starts null, so
		// atualizarConfiguracoesSigma or setSettings must run first.
		capacidadeRestanteLista = limiteHardware;
	}

	/**
	 * Atualiza as configurações do sigma
	 */
	protected void atualizarConfiguracoesSigma()
	{
		try
		{
			// Buscar configuracoes do Sigma (Ura)
			settings = settingsFacade.getSigmaSettingsUra();
		}
		catch(Exception e)
		{
			// On failure the previously loaded settings are kept. The thread is not flagged to
			// stop.
			logger.error("UraThread.atualizarConfiguracoesSigma: " + LogUtilsUra.getExceptionMessage(e));
		}
	}
	
	
	/**
	 * Executa a busca por eventos para executar naquele ciclo.
	 */
	protected Hashtable<Long, EventPackage> buscarEventos()
	{
		try
		{
			return uraDelegate.getListaEventoParaAsterisk(getCapacidadeRestanteLista());
		}
		catch(Exception e)
		{
			setStopThread(true);
			logger.error("UraThread.buscarEventos: " + LogUtilsUra.getExceptionMessage(e));
			// Null means the fetch failed and stopThread is already set. Callers must check for
			// null.
			return null;
		}
	}
	

	
	/**	 
	 * @return the settings
	 */
	public SigmaSettings getSettings()
	{
		return settings;
	}


	/**	 
	 * @param settings the settings to set
	 */
	public void setSettings(SigmaSettings settings)
	{
		this.settings = settings;
	}

	/**	 
	 * @return the capacidadeRestanteLista
	 */
	public int getCapacidadeRestanteLista()
	{
		return capacidadeRestanteLista;
	}

	/**	 
	 * @param capacidadeRestanteLista the capacidadeRestanteLista to set
	 */
	public void setCapacidadeRestanteLista(int capacidadeRestanteLista)
	{
		this.capacidadeRestanteLista = capacidadeRestanteLista;
	}

	/**	 
	 * @return the stopThread
	 */
	public boolean isStopThread()
	{
		return stopThread;
	}

	/**	 
	 * @param stopThread the stopThread to set
	 */
	public void setStopThread(boolean stopThread)
	{
		this.stopThread = stopThread;
	}

}
