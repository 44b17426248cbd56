/*
 * Moves alarm events between the Sigma database and the URA side so that phone calls can be placed
 * for them. Pending events are read from Sigma, then either inserted through the URA connection or
 * dialled by posting to a configured URL. Results flow back to update the event, the user, contact
 * or central that was tried, and to release the central when it is finished. Other methods stamp
 * log lines on events that time out or run out of contacts. Settings are loaded once by the
 * constructor into sett, and dial reuses one shared HttpClient whose host and proxy are set again
 * before each request. Each method takes its own pooled connection and commits before closing it;
 * the exceptions are alertUraSigmaReceivedArmEvent and isBeingTreatedByOperator when given a
 * caller's connection.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.delegate.SigmaSettingsDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.AsteriskPackage;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.ChamadaEvento;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventPackage;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.UraManagerThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.ChamadaEventoDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.UraDAO;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsUra;
import br.com.zenlalin.sigmaProcessor.util.Utils;
import br.com.zenlalin.util.I18NUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.log4j.Logger;

public class UraFacade {

	/**
	 * Logs under the LogUtilsUra category, not this class, so output goes wherever that category
	 * is configured.
	 */
	Logger logger = Logger.getLogger(LogUtilsUra.class);
	/**
	 * statusOk treats a reply as successful only when the "status" key holds exactly the string
	 * "ok".
	 */
	public static final String STATUS   = "status";
	public static final String OK       = "ok";
	/**
	 * The call identifier is read from "id" first, and from "userfield" only when "id" is absent
	 * or null.
	 */
	public static final String ID       = "id";
	public static final String USERFIELD  = "userfield"; 
	
	/**
	 * Milliseconds; the constructor uses it for both the connect timeout and the socket read
	 * timeout.
	 */
	public static final int TIMEOUT = 30000; /* 30s */
	
	/**
	 * Filled once by the constructor; the URA connection getters and sendSigmaEventToStation read
	 * it. If loading fails, the error is only logged and this stays null.
	 */
	private SigmaSettings sett;
	private HttpFacade httpFacade = new HttpFacade();
	/**
	 * Replaced in the constructor by a client with timeouts. This default instance remains only if
	 * the constructor throws before that point.
	 */
	private HttpClient httpClient = new HttpClient();
	private ObjectMapper mapper = new ObjectMapper();
	
	public UraFacade() {
		// Any failure while loading settings or building the client is logged and swallowed, so
		// the object is still constructed.
		try {
			SigmaSettingsFacade settFacade = new SigmaSettingsFacade();
			this.setSett(settFacade.getSigmaSettingsUra());
			
			HttpConnectionManager manager = new SimpleHttpConnectionManager();
			HttpConnectionManagerParams params = new HttpConnectionManagerParams();
			params.setConnectionTimeout(TIMEOUT);
			params.setSoTimeout(TIMEOUT);
			manager.setParams(params);
			this.httpClient = new HttpClient(manager);
			HttpClientParams par = new HttpClientParams();
			par.setSoTimeout(TIMEOUT); 
			this.httpClient.setParams(par);
			
		} catch (Exception e) {			
			logger.error("UraFacade - construtor: " + LogUtilsUra.getExceptionMessage(e));
		}
	}

	/**
	 * When the "call only the user who disarmed" setting is TRUE, user-only events fill the table
	 * first and the general query gets the remaining capacity. For example, limite 10 with 4 user
	 * events leaves 6; if the first query returned more than limite, the second gets 0. putAll
	 * overwrites equal keys, so the final size can be below the sum of both queries.
	 */
	public Hashtable<Long, EventPackage> getListaEventoParaAsterisk(int limite) throws Exception {
		Hashtable<Long, EventPackage> lista = new Hashtable<Long, EventPackage>();
		
		try (Connection con = DataBaseConnectionPool.getSigmaConnection()) {
			UraDAO dao = new UraDAO();
			dao.setConnection(con);
			
			if(Boolean.TRUE.equals(SigmaSettingsThread.getSigmaSettings().isCallOnlyToTheUserWhoDisarmedOutOfSchedule())) {
				
				lista.putAll(dao.getListaEventoParaAsteriskX5SomenteUsuarios(limite));
				limite = (limite - lista.size()) >= 0 ? (limite - lista.size()) : 0;
				lista.putAll(dao.getListaEventoParaAsterisk(limite, true));
			}else {
				lista.putAll(dao.getListaEventoParaAsterisk(limite, false));
			}
		}
		return lista;
	}
	
	/**
	 * Read only: no commit is issued, and the URA connection is closed on every path.
	 */
	public List<AsteriskPackage> getListaEventoTratadoPeloAsterisk() throws Exception {
		UraDAO dao = new UraDAO();
		Connection con = DataBaseConnectionPool.getUraConnection(getSett());
		
		try {
			dao.setConnection(con);
			
			return dao.getListaEventoTratadoPeloAsterisk();
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}
	
	/**
	 * The update is committed only if it succeeds; on an exception the connection is closed
	 * without a commit.
	 */
	public void updateAsteriskEvent(AsteriskPackage pkg) throws Exception {
		UraDAO dao = new UraDAO();
		Connection con = DataBaseConnectionPool.getUraConnection(getSett());
		
		try {
			dao.setConnection(con);
			dao.updateAsteriskEvent(pkg);
						
			dao.getConnection().commit();
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}
	
	public void tratarColunaEmpresa() throws Exception {
		UraDAO dao = new UraDAO();
		Connection con = DataBaseConnectionPool.getUraConnection(getSett());
		
		try {
			dao.setConnection(con);
			dao.tratarColunaEmpresa();
						
			dao.getConnection().commit();
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}
	
	/**
	 * Records the attempt on exactly one target: the user when the event is in the disarming-user
	 * mode, otherwise the central when there is no contact, otherwise the contact.
	 */
	public void updateSigmaEvent(EventPackage evento) throws Exception{
		UraDAO dao = new UraDAO();
		
		try ( Connection con = DataBaseConnectionPool.getSigmaConnection();){
			dao.setConnection(con);
			dao.updateSigmaEvent(evento);
			
			if(isCallOnlyToTheUserWhoDisarmedOutOfSchedule(evento)) {
				 dao.updateUser(evento);
			}else if(evento.getIdContato() == null) {
				dao.updateCentral(evento);
			}else {
				dao.updateContact(evento);
			}
            // For status 0 or 4, the contacts, the users and the central itself are released in
            // the same transaction as the event update.
            if(evento.getStatus() == 0 || evento.getStatus() == 4){
            	dao.liberarContatosPorCentral(evento); 
            	dao.liberarUsuariosPorCentral(evento);
            	dao.liberarCentral(evento);
            }                     
			
			dao.getConnection().commit();
		}
	}
	
	/**
	 * All events in the batch are marked sent under one commit. Settings are fetched again for
	 * each event, so every log stamp uses the current time at that moment.
	 */
	public void registrarEnvioEventosAsterisk(Hashtable<Long, EventPackage> lista) throws Exception {
		try (Connection con = DataBaseConnectionPool.getSigmaConnection();) {
			SigmaSettingsDelegate ssd = new SigmaSettingsDelegate();
			
			SimpleDateFormat sdf = new SimpleDateFormat(I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
			
			UraDAO dao = new UraDAO();
			dao.setConnection(con);
			
			Iterator<EventPackage> it = lista.values().iterator();
			
			while(it.hasNext()) {
				EventPackage ev = it.next();
				ev.setLog(sdf.format(ssd.getSigmaSettingsUra().getHoraAtual()) + ": " + I18NUtils.getString(I18N_A_M.EVENT_SENT_TO_ARU));
				dao.updateSigmaEventMarkAsSent(ev);
			}
			
			dao.getConnection().commit();
			
		}
	}

	/**
	 * Works on two connections. Events with a phone are inserted through the URA connection and
	 * returned, keyed by event id. Events without a phone get their user, contact or central
	 * updated in Sigma and committed at once. The URA inserts are committed only after the loop,
	 * so a failure midway leaves the Sigma updates committed while the inserts are not.
	 */
	public Hashtable<Long, EventPackage> insertSigmaEventInAsterisk(Hashtable<Long, EventPackage> lista) throws Exception {
		UraDAO dao = new UraDAO();
		Connection con = DataBaseConnectionPool.getUraConnection(getSett());
		Connection conSigma = DataBaseConnectionPool.getSigmaConnection();
		
		Hashtable<Long, EventPackage> retorno = new Hashtable<Long, EventPackage>();
		
		try {
			dao.setConnection(con);
			
			Iterator<EventPackage> it = lista.values().iterator();
			
			while(it.hasNext()) {
				EventPackage evt = it.next();
				
				AsteriskPackage pkg = new AsteriskPackage();
				pkg.setConta(evt.getConta());
				pkg.setIdEmpresa(evt.getIdEmpresa());
				pkg.setParticao(evt.getParticao());
				pkg.setIdEvento(evt.getIdEvento());
				pkg.setIdContato(evt.getIdContato());
				pkg.setNomeEvento(evt.getNomeEvento());
				pkg.setTelefone(evt.getTelefoneDisponivel());
				pkg.setSenha(evt.getSenha());	
				pkg.setSenhaCoacao(evt.getSenhaCoacao());
				
				if(pkg.getTelefone() != null) {
					dao.insertSigmaEventInAsterisk(pkg);
					retorno.put(evt.getIdEvento(), evt);
				} else {
					UraDAO daoSigma = new UraDAO();
					daoSigma.setConnection(conSigma);
					
					if(isCallOnlyToTheUserWhoDisarmedOutOfSchedule(evt)) {
						daoSigma.updateUser(evt);
					}else if(evt.getIdContato() != null){
						daoSigma.updateContact(evt);
					}else{
						daoSigma.updateCentral(evt);
					}
					
					daoSigma.getConnection().commit();
				}
			}
			dao.getConnection().commit();
			return retorno;
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
			if (conSigma != null){
				conSigma.close();            
			}
		}
	}
	
	/**
	 * A null setting counts as false, and so does a null event; the event must also report isXXX5.
	 */
	private static boolean isCallOnlyToTheUserWhoDisarmedOutOfSchedule(EventPackage evt) {
		return Boolean.TRUE.equals(SigmaSettingsThread.getSigmaSettings().isCallOnlyToTheUserWhoDisarmedOutOfSchedule()) 
			   && evt != null
			   && evt.isXXX5();
	}

	/**
	 * Envia os eventos para a URA através da URL configurada
	 */
	public Hashtable<Long, EventPackage> sendSigmaEventToURL(Hashtable<Long, EventPackage> lista) throws Exception {
		Hashtable<Long, EventPackage> retorno = new Hashtable<Long, EventPackage>();
		
		try(Connection conSigma = DataBaseConnectionPool.getSigmaConnection()){
			Iterator<EventPackage> it = lista.values().iterator();
			
			while (it.hasNext()) {
				EventPackage evt = it.next();
				
				String tel = evt.getTelefoneDisponivel();
				
				if (tel != null) {
					try{
						String evento = evt.getIdEvento() == null ? "" : evt.getIdEvento().toString();
						String contato = evt.getIdContato() == null ? "" : evt.getIdContato().toString();
						// Drops the first two characters of the event name, so "abcd" becomes
						// "cd". A name shorter than two characters throws, and the inner catch
						// logs it.
						String code = evt.getNomeEvento() == null ? "" : evt.getNomeEvento().substring(2);
														
						String response = dial(tel, evt.getSenha(), evt.getSenhaCoacao(), evento, contato, code, evt.getConta());
						// jsonToMap returns null for a body that is not JSON, so statusOk fails
						// and the raw response is logged.
						Map<String, Object> mapRes = jsonToMap(response);
						
						if(statusOk(mapRes)){
							retorno.put(evt.getIdEvento(), evt);
							
							ChamadaEvento ce = new ChamadaEvento();
							Object cdChamada = mapRes.get(ID);
							if(cdChamada == null) {
								cdChamada = mapRes.get(USERFIELD); 
							}
							ce.setCdChamada(cdChamada == null ? null : cdChamada.toString());
							// Requires a non-null event id whose value fits in an int.
							ce.setCdEvento(evt.getIdEvento().intValue());
							ce.setTelefone(tel);
							
							ChamadaEventoDAO chamadaEventoDAO = new ChamadaEventoDAO();
							chamadaEventoDAO.setConnection(conSigma);
							chamadaEventoDAO.salvar(ce);
							
							// Each call record is committed as soon as it is saved, independent of
							// the other events.
							chamadaEventoDAO.getConnection().commit();
						}else{
							logger.error("URAFacade.sendSigmaEventToURL.response: " + response);
						}
					}catch(Exception ex){
						logger.error("URAFacade.sendSigmaEventToURL: " + LogUtilsUra.getExceptionMessage(ex));
					}
				} else {
					// This branch sits outside the per-event try, so a database error here stops
					// the loop and propagates to the caller.
					logger.info("URAFacade.sendSigmaEventToURL: Sem telefone disponível para cd_cliente: " + evt.getCdCliente());
					
					UraDAO daoSigma = new UraDAO();
					daoSigma.setConnection(conSigma);
					
					if(isCallOnlyToTheUserWhoDisarmedOutOfSchedule(evt)) {
						daoSigma.updateUser(evt);
					}else if(evt.getIdContato() != null){
						daoSigma.updateContact(evt);
					}else{
						daoSigma.updateCentral(evt);
					}
					
					daoSigma.getConnection().commit();
				}
			}
			
			return retorno;
		}		
	}
	
	/**
	 * Uses its own Sigma connection and commits on it, separately from any transaction the caller
	 * holds. An empty list yields an empty id string.
	 */
	public void setarEventosComoPendentes(List<EventPackage> ids) throws Exception {
		UraDAO dao = new UraDAO();
		
		try (Connection con = DataBaseConnectionPool.getSigmaConnection();){
			dao.setConnection(con);
						
			SigmaSettingsDelegate ssd = new SigmaSettingsDelegate();
			
			SimpleDateFormat sdf = new SimpleDateFormat(I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
			String log = sdf.format(ssd.getSigmaSettingsUra().getHoraAtual()) + " - " + I18NUtils.getString(I18N_A_M.ATTENTION_THERE_ARE_NO_CONTACTS_LEFT_TO_BE_CONTATCTED_BY_ARU);
			// getIdsEventos turns the events into a comma-separated id list, and the log text is
			// prefixed with a newline.
			dao.setarEventosComoPendentes(getIdsEventos(ids), "\n" + log);
			
			dao.getConnection().commit();
		}
	}
	
	public void atualizarNovaDataX2(AsteriskPackage ap, EventPackage ev, Date dataAtual) throws Exception {
		UraDAO dao = new UraDAO();
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		
		try {
			Date data = DateUtils.converterHoraParaDate(ap.getNovoHorarioX2());
			//se a hora do novo contato é menor que a atual (inicio dia), o contato deve ser feito no próximo dia
			if (data.getTime() < dataAtual.getTime()) {
				//adiciona um dia
				data = DateUtils.adicionarDias(data, 1);
			}
			
			// For example, a new time of 08:00 with dataAtual at 09:30 is moved to 08:00 on the
			// next day.
			dao.setConnection(con);
			dao.alterarNovaDataX2(ev, data);
			
			dao.getConnection().commit();
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}
		}
	}
	
	public EventPackage getEventoParaAsterisk(Long idEvento, Long idContato) throws Exception{
		UraDAO dao = new UraDAO();
		
		try(Connection con = DataBaseConnectionPool.getSigmaConnection()){
			dao.setConnection(con);
			
			// The contact-specific lookup is used only when a contact id is given; otherwise the
			// event-only overload runs.
			if(idContato != null){
				return dao.getEventoParaAsterisk(idEvento, idContato);
			}else{
				return dao.getEventoParaAsterisk(idEvento);
			}
		}
	}
	
	/**
	 * Finds events still open after the configured time limit, writes a log line on each, marks it
	 * treated and releases its contacts, users and central. Everything is done under a single
	 * commit.
	 */
	public List<EventPackage> tratarEventosSigmaNaoTratadosPeloAsterisk() throws Exception {
		List<EventPackage> lista = null;
		UraDAO sigmaDao = new UraDAO();
		
		try (Connection sigmaCon = DataBaseConnectionPool.getSigmaConnection()) {
			sigmaDao.setConnection(sigmaCon);
			
			lista = sigmaDao.getListaEventoNaoTratadoPeloAsterisk(getSett().getUraTempoLimiteTratamentoEvento());
			
			if (lista != null && lista.size() > 0) {
				logger.debug("UraFacade: Registrando no Sigma eventos não tratados pelo Asterisk. Total: " + lista.size());
			}
			
			Iterator<EventPackage> it = lista.iterator();
			
			while(it.hasNext()) {
				EventPackage ev = it.next();
				
				SigmaSettingsDelegate ssd = new SigmaSettingsDelegate();
				
				SimpleDateFormat sdf = new SimpleDateFormat(I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
				
				// Events that have an inclusion time get a message citing that time, the limit and
				// the current time; the others get a message saying the event was never sent.
				if (ev.getDataInclusaoAsterisk() != null) {
					ev.setLog("\n" + sdf.format(ssd.getSigmaSettingsUra().getHoraAtual()) + ": " + I18NUtils.getString(I18N_A_M.ATTENTION_EVENT_WAS_NOW_TREATED_BY_ARU, sdf.format(ev.getDataInclusaoAsterisk()), getSett().getUraTempoLimiteTratamentoEvento(), sdf.format(ssd.getSigmaSettingsUra().getHoraAtual())));
				} else {
					I18NUtils.getString(I18N_A_M.ATTENTION_THE_EVENT_WAS_NOT_SENT_TO_ARU, getSett().getUraTempoLimiteTratamentoEvento());
					ev.setLog(sdf.format(ssd.getSigmaSettingsUra().getHoraAtual()) + " - " + I18NUtils.getString(I18N_A_M.ATTENTION_THE_EVENT_WAS_NOT_SENT_TO_ARU, getSett().getUraTempoLimiteTratamentoEvento()));
				}
				
				// Marking the event treated comes before the releases, and all of them share the
				// commit after the loop.
				sigmaDao.updateSigmaEventSetAsTreated(ev);
				sigmaDao.liberarContatosPorCentral(ev);
				sigmaDao.liberarUsuariosPorCentral(ev);
				sigmaDao.liberarCentral(ev);
			}
			
			sigmaDao.getConnection().commit();
		}

		return lista;
	}

	/**
	 * Marks each listed event treated on the URA side by its id. All of them are committed
	 * together, and nothing is committed if any update fails.
	 */
	public void tratarEventosAsteriskNaoTratadosPeloAsterisk(List<EventPackage> lista) throws Exception {
		UraDAO uraDao = new UraDAO();
		Connection uraCon = DataBaseConnectionPool.getUraConnection(getSett());					

		try {
			uraDao.setConnection(uraCon);
			
			Iterator<EventPackage> it = lista.iterator();
			
			while(it.hasNext()) {
				EventPackage ev = it.next();
				uraDao.updateAsteriskEventSetAsTreated(ev.getIdEvento());
			}
			
			uraDao.getConnection().commit();
		} catch (Exception e) {
			throw e;
		} finally {
			if (uraCon != null) {
				uraCon.close();
			}					
		}
	}

	public void setSett(SigmaSettings sett) {
		this.sett = sett;
	}

	public SigmaSettings getSett() {
		return sett;
	}

	/**
	 * Splits capacity the same way as getListaEventoParaAsterisk, but here addAll concatenates the
	 * two lists, so an event returned by both queries appears twice.
	 */
	public void tratarEventosSemContatosDisponiveis(int limite) throws Exception {
		UraDAO sigmaDao = new UraDAO();
		try (Connection sigmaCon = DataBaseConnectionPool.getSigmaConnection()) {
			
			sigmaDao.setConnection(sigmaCon);
			List<EventPackage> lista = null;
			if(Boolean.TRUE.equals(SigmaSettingsThread.getSigmaSettings().isCallOnlyToTheUserWhoDisarmedOutOfSchedule())) {
				lista = sigmaDao.getListaEventoParaAsteriskSemContatosDisponiveisX5Usuarios(limite);
				limite = (limite - lista.size()) >= 0 ? (limite - lista.size()) : 0;
				lista.addAll(sigmaDao.getListaEventoParaAsteriskSemContatosDisponiveis(limite,true));
			}else {
				lista = sigmaDao.getListaEventoParaAsteriskSemContatosDisponiveis(limite,false);
			}
			if(lista.size() > 0){
				// setarEventosComoPendentes commits on its own connection first. The pending mark
				// therefore stays even if the releases below fail before the final commit.
				setarEventosComoPendentes(lista);
				
				for(EventPackage e : lista){
					sigmaDao.liberarCentral(e);
					sigmaDao.liberarContatosPorCentral(e);
					sigmaDao.liberarUsuariosPorCentral(e);
				}
			}
			
			sigmaDao.getConnection().commit();
			
		}
	}
	
	/**
	 * Marks every applicable Sigma event as sent to the monitoring area, with a log line about the
	 * URA database being unreachable.
	 */
	public void updateAllSigmaEventsToStation() throws Exception {
		UraDAO dao = new UraDAO();
		Connection con = DataBaseConnectionPool.getSigmaConnection();
		
		try {
			dao.setConnection(con);
			SigmaSettingsDelegate ssd = new SigmaSettingsDelegate();
			
			SimpleDateFormat sdf = new SimpleDateFormat(I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
			dao.updateAllSigmaEventsToStation("\n" + sdf.format(ssd.getSigmaSettingsUra().getHoraAtual()) + ": " + I18NUtils.getString(I18N_A_M.ATTENTION_UNABLE_TO_CONNECT_TO_ARU_DATABASE_EVENTS_SENT_TO_MONITORING_AREA));
			
			dao.getConnection().commit();
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}			
		}
	}
	
	/**
	 * Builds a comma-separated list, for example ids 5 and 7 give "5,7," and then "5,7" after the
	 * last comma is trimmed. A null or empty list gives "", and a null id appears as "null".
	 */
	private String getIdsEventos(List<EventPackage> eventos) {
		String r = "";
		
		if (eventos != null && eventos.size() > 0) {
			for(EventPackage e : eventos) {
				r += e.getIdEvento() + ",";
			}
			
			r = r.substring(0, r.length() -1);
		}
		
		return r;
	}

	/**
	 * Starts the asynchronous URA update first, then updates Sigma on the caller's connection. It
	 * neither commits nor closes that connection, so the caller owns the transaction.
	 */
	public void alertUraSigmaReceivedArmEvent(Connection con, Central central, Event ev) throws Exception {
		sendSigmaEventToStation(central);
		
		UraDAO dao = new UraDAO();
		
		try {		
			SigmaSettingsDelegate ssd = new SigmaSettingsDelegate();
			
			SimpleDateFormat sdf = new SimpleDateFormat(I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
			SimpleDateFormat sdfTime = new SimpleDateFormat(I18NUtils.getString(I18N_N_Z.TIME_FORMAT));
			
			dao.setConnection(con);			
			dao.updateSigmaEventSendToStation(central, "\n" + sdf.format(ssd.getSigmaSettingsUra().getHoraAtual()) + ": " + I18NUtils.getString(I18N_A_M.EVENT_SENT_TO_MONITORING_AREA_DUE_TO_THE_RECEPTION_OF_AN_ARM_EVENT,ev.getEventCode(), sdfTime.format(ev.getReceptionTime())));
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Acts only for the MySQL integration type. The update runs on a new thread, so this returns
	 * immediately and the caller never sees its errors, which are only logged.
	 */
	public void sendSigmaEventToStation(Central central) throws Exception {
		if (sett.getUraTipoIntegracao() == UraManagerThread.URA_INTEGRACAO_MYSQL) {
			Thread t = new Thread(){
				public void run(){
					UraDAO daoUra = new UraDAO();
					Connection conUra = null;
					
					try{
						conUra = DataBaseConnectionPool.getUraConnection(getSett());						
						daoUra.setConnection(conUra);
						daoUra.updateAsteriskEventSetAsTreatedByClient(central);						
						daoUra.getConnection().commit();
					}catch(Exception e){
						logger.error("UraFacade.sendSigamEventToStation: ");
					}finally{
						if(conUra != null){
							try{conUra.close();}catch(Exception e){}
						}
					}
				}
			};
			
			t.start();
		}
	}
	
	/**
	 * A caller's connection is used and left open. When con is null, a pooled connection is
	 * borrowed and closed before returning.
	 */
	public boolean isBeingTreatedByOperator(Long cdCliente, Connection con) throws Exception {
		UraDAO daoUra = new UraDAO();
		
		boolean externalConnection = con != null;
		
		if (!externalConnection) {
			con = DataBaseConnectionPool.getConnection();
		}
		
		try {
			daoUra.setConnection(con);
			return daoUra.isBeingTreatedByOperator(cdCliente);
		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null && !externalConnection) {
				con.close();
			}
		}
	}
	
	/**
	 * Each placeholder tag in the configured URL is replaced with the matching value, and the
	 * phone number is first normalised by Utils.tratarTelefoneLigacao.
	 */
	public String dial(String exten, String senha, String senhaCoacao, String eventId, String contactId, String code, String account) throws Exception {
		SigmaSettingsDelegate ssd = new SigmaSettingsDelegate();
				
		SigmaSettings sigmaSettingsUra = ssd.getSigmaSettingsUra();
		String url = sigmaSettingsUra.getUraUrlWS()
							.replaceAll(I18N_N_Z.TAG_TELEPHONE.toString(), Utils.tratarTelefoneLigacao(exten))
							.replaceAll(I18N_N_Z.TAG_EVENT.toString(), eventId)
							.replaceAll(I18N_N_Z.TAG_CODE.toString(), code)
                            .replaceAll(I18N_N_Z.TAG_CONTACT.toString(), contactId)
                            .replaceAll(I18N_N_Z.TAG_PASSWORD.toString(), senha)
                            .replaceAll(I18N_N_Z.TAG_COERCION.toString(), senhaCoacao)
							.replaceAll(I18N_N_Z.TAG_SIGMAWS.toString(), sigmaSettingsUra.getUrlSigmaWS())
							.replaceAll(I18N_N_Z.TAG_ACCOUNT.toString(), account);
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = "http://" + url;
		}
		
		// a URL completa contém as senhas, por isso só o host é registrado
		logger.info("URAFacade.dial.URL: " + Utils.getHost(url));
		
		// Resets the host and proxy on the shared client before every request, because the target
		// comes from the URL just built.
		configHost(url);
        
        PostMethod pm = new PostMethod(url);
        byte[] response = httpFacade.makeHttpRequest(this.httpClient, pm);
		
		// The response bytes are decoded with the platform default charset.
		return new String(response);
	}
		
	private void configHost(String url) {
		HostConfiguration hostConfiguration = new HostConfiguration();
        String host = Utils.getHost(url);
        hostConfiguration.setHost(host);
        
		if (!host.contains("localhost") && !host.contains("127.0.0.1")) {
			ProxyHost proxyHost = this.httpFacade.treatProxy(this.httpClient);
			hostConfiguration.setProxyHost(proxyHost);
		}
		
		this.httpClient.setHostConfiguration(hostConfiguration);		
	}
	
	@SuppressWarnings("unchecked")
	private Map<String,Object> jsonToMap(String json){
		Map<String,Object> map = null;
		try{
			map = this.mapper.readValue(json,  new TypeReference<Map<String,Object>>(){});
		}catch(Exception ex){
			logger.error("URAFacade.jsonToMap: JSON:\n" + json + "\n");
		}
		return map;
	}
	
	/**
	 * The comparison is exact and case-sensitive, so "OK" or a Boolean true value counts as
	 * failure.
	 */
	public static boolean statusOk(Map<String, Object> response){		
		return response != null && response.containsKey(STATUS) && response.get(STATUS) != null && response.get(STATUS).equals(OK);
	}
}
