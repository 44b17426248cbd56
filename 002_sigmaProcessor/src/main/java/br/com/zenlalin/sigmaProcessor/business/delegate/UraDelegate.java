/*
 * Passes URA event work to a UraFacade: fetching events to send to Asterisk, reading events
 * Asterisk has handled, updating both sides, and recording which sends succeeded. No pool is used
 * here; each method builds its own UraFacade and drops it after the call. The two send methods
 * chain a send with a record step, so only events the facade reports as sent get registered.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.facade.UraFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.AsteriskPackage;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventPackage;

import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class UraDelegate {

	public Hashtable<Long, EventPackage> getListaEventoParaAsterisk(int qtdNovosRegistrosaBuscar) throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		return uraFacade.getListaEventoParaAsterisk(qtdNovosRegistrosaBuscar);
	}

	public List<AsteriskPackage> getListaEventoTratadoPeloAsterisk() throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		return uraFacade.getListaEventoTratadoPeloAsterisk();
	}

	public void updateAsteriskEvent(AsteriskPackage eventoAst) throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		uraFacade.updateAsteriskEvent(eventoAst);
	}

	public void updateSigmaEvent(EventPackage evento) throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		uraFacade.updateSigmaEvent(evento);
	}

	/**
	 * Private, so registration happens only as the second step of a send method, and it works on
	 * the map the send returned rather than the map the caller passed in.
	 */
	private void registrarEnvioEventosAsterisk(Hashtable<Long, EventPackage> eventosEnviados) throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		uraFacade.registrarEnvioEventosAsterisk(eventosEnviados);
	}

	public void enviarEventosAsterisk(Hashtable<Long, EventPackage> eventosParaEnviar) throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		// If the insert throws, the registration step is skipped and nothing is recorded for this
		// batch.
		Hashtable<Long, EventPackage> eventosEnviadosComSucesso = uraFacade.insertSigmaEventInAsterisk(eventosParaEnviar);
		registrarEnvioEventosAsterisk(eventosEnviadosComSucesso);
	}

	public void enviarEventosWS(Hashtable<Long, EventPackage> eventosParaEnviar) throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		// Same two steps as enviarEventosAsterisk, but delivery goes through sendSigmaEventToURL;
		// successes are still recorded by registrarEnvioEventosAsterisk.
		Hashtable<Long, EventPackage> eventosEnviadosComSucesso = uraFacade.sendSigmaEventToURL(eventosParaEnviar);
		registrarEnvioEventosAsterisk(eventosEnviadosComSucesso);
	}

	public EventPackage getEventoParaAsterisk(Long idEvento, Long idContato) throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		return uraFacade.getEventoParaAsterisk(idEvento, idContato);
	}

	public void tratarEventosSemContatosDisponiveis(int qtdRegistrosPorchamada) throws SQLException, Exception {
		UraFacade uraFacade = new UraFacade();
		uraFacade.tratarEventosSemContatosDisponiveis(qtdRegistrosPorchamada);
	}

	public void atualizarNovaDataX2(AsteriskPackage ast, EventPackage evento, Date hoje) throws Exception {
		UraFacade ura = new UraFacade();
		ura.atualizarNovaDataX2(ast, evento, hoje);
	}
}
