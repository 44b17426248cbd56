/*
 * Sends start or stop recording commands to a CFTV server over HTTP, each one on its own
 * background thread. realizarRequisicaoDGuard starts a RequisicaoDGuard thread. That thread checks
 * the global settings and the central's configuration, builds a camerasetgravacao.cgi query and
 * sends it through the shared HttpClient that getHttpClient prepares. tratarMensagemRetorno then
 * turns the reply text into exceptions, which run() catches and logs. All threads share the one
 * HttpClient built in the constructor, and getHttpClient rewrites its host, proxy and credentials
 * on every request.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.DVRCamera;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.exception.AcessoNegadoDGuardCenterException;
import br.com.zenlalin.sigmaProcessor.exception.FalhaRequisicaoDGuardCenterException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.xml.ws.http.HTTPException;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.log4j.Logger;

/**
 * Funcionalidades para integrar imagens do DGuard Center
 */
public class DGuardFacade {

	/**
	 * Milliseconds, so 10 seconds, used as both the connect timeout and the socket read timeout.
	 */
	static final int TIMEOUT = 10000;

	Logger logger = Logger.getLogger(LogUtils.class);

	HttpClient httpClient;

	HttpFacade httpFacade;
	
	SigmaSettings confGeral;

	public DGuardFacade() {
		// A multithreaded manager is needed because several RequisicaoDGuard threads may use the
		// same HttpClient at once.
		MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
		HttpConnectionManagerParams connectionManagerParams = new HttpConnectionManagerParams();
		connectionManagerParams.setConnectionTimeout(TIMEOUT);
		connectionManagerParams.setSoTimeout(TIMEOUT);
		connectionManager.setParams(connectionManagerParams);
		this.httpClient = new HttpClient(connectionManager);
		HttpClientParams par = new HttpClientParams();
		par.setSoTimeout(TIMEOUT);
		this.httpClient.setParams(par);
		this.httpClient.setHttpConnectionManager(connectionManager);
		this.httpFacade = new HttpFacade();
	}

	/**
	 * 
	 * @param tipoEvento Evento do pacote original antes do tratamento
	 * @param central
	 * @param dvrCamera Servidor e câmera
	 * @param tipo Indica se a requisição de gravação vai iniciar ou encerrar.
	 * @param considerAuxiliaryAsZone Indica se o auxiliar será considerado como zona
	 */
	public void realizarRequisicaoDGuard(int tipoEvento, Central central, DVRCamera dvrCamera,
			Enumeration.TipoRequisicaoDGuard tipo, boolean considerAuxiliaryAsZone) throws Exception {
			// Returns as soon as the thread starts, so errors raised during the request are only
			// logged inside run() and never reach the caller.
			new RequisicaoDGuard(tipoEvento, central, dvrCamera, tipo, considerAuxiliaryAsZone).start();
	}

	/**
	 * Only the exact, case-sensitive replies "ACESSONEGADO" and "ERROR" throw; null or any other
	 * text returns normally.
	 */
	public void tratarMensagemRetorno(String msgRetorno) throws
			AcessoNegadoDGuardCenterException, FalhaRequisicaoDGuardCenterException, RuntimeException {
		if (msgRetorno != null) {
			if (msgRetorno.equals("ACESSONEGADO")) {
				throw new AcessoNegadoDGuardCenterException();
			} else if (msgRetorno.equals("ERROR")) {
				throw new FalhaRequisicaoDGuardCenterException();
			}
		}
	}

	public String getIpPorta(Central central) throws RuntimeException {
		// Produces the scheme, host and port prefix that run() puts in front of the cgi path.
		return central.getServidorCFTVComHttp() + ":" + central.getPortaCFTV();
	}

	/**
	 * Any RuntimeException raised while configuring is logged, and the client is still returned
	 * with whatever host configuration it had before.
	 */
	public HttpClient getHttpClient(Central central) throws RuntimeException {
		try {
			HostConfiguration hostConfiguration = new HostConfiguration();
			hostConfiguration.setHost(central.getServidorCFTVSemHttp(), Integer.valueOf(central.getPortaCFTV()));

			if (central.isAutenticaCFTV()) {
				this.httpClient.getState().setCredentials(
						new AuthScope(central.getServidorCFTVSemHttp(), Integer.valueOf(central.getPortaCFTV())),
						new UsernamePasswordCredentials(central.getUsuarioCFTV(), central.getSenhaCFTV()));
			}
			// This is a substring test, so any host containing "localhost" is reached directly and
			// every other host goes through the proxy from HttpFacade.
			if (central.getServidorCFTVSemHttp().indexOf("localhost") == -1) {
				ProxyHost proxyHost = this.httpFacade.treatProxy(this.httpClient);
				hostConfiguration.setProxyHost(proxyHost);
			}

			httpClient.setHostConfiguration(hostConfiguration);
		} catch (RuntimeException e) {
			logger.error("DGuardCenterFacade.getHttpClient: " + LogUtils.getExceptionMessage(e));
		}
		return this.httpClient;
	}

	/**
	 * Inner, non-static class, so it uses the outer instance's logger, httpFacade and shared
	 * client.
	 */
	class RequisicaoDGuard extends Thread {

		int tipoEvento;
		DVRCamera dvrCamera;
		Central central;
		Enumeration.TipoRequisicaoDGuard tipo;
		boolean considerAuxiliaryAsZone;

		public RequisicaoDGuard(int tipoEvento, Central central, DVRCamera dvrCamera, Enumeration.TipoRequisicaoDGuard tipo,
				boolean considerAuxiliaryAsZone) {
			this.tipoEvento = tipoEvento;
			this.dvrCamera = dvrCamera;
			this.central = central;
			this.tipo = tipo;
			this.considerAuxiliaryAsZone = considerAuxiliaryAsZone;
		}

		@Override
		public void run() {
			String msgRetorno = null;
			try {
				synchronized (this) {
					// Settings are read on each run. tiposEventosGravacaoImagens holds one flag
					// per event type, counted from 1, so tipoEvento 3 checks charAt(2). A
					// tipoEvento outside the string's range throws and lands in the generic
					// Exception handler. Event 5 is recorded only when considerAuxiliaryAsZone is
					// true.
					SigmaSettings cfg = SigmaSettingsThread.getSigmaSettings();
					// tipo CFTV 1 = DGuard Center; evento 5 = auxiliar
					if (cfg.isGravarImagensDGuard()
							&& central.isControlaCFTV() 
							&& central.getTipoCFTV().intValue() == 1 
							&& central.getTiposEventosGravacaoImagens() != null 
							&& central.getTiposEventosGravacaoImagens().charAt(tipoEvento - 1) == '1' 
							&& ( 
									(tipoEvento != 5) ||
									(tipoEvento == 5 && considerAuxiliaryAsZone) 
							)
							&& dvrCamera != null
							&& dvrCamera.getCamera() != null && dvrCamera.getDvr() != null) {

						// Used only to word the log line below.
						String tipoStatusLeitor = "Finalizando";
						String url = "/camerasetgravacao.cgi?";

						// A blank DVR name leaves the server parameter out of the query.
						if (dvrCamera.getDvr() != null && !dvrCamera.getDvr().trim().isEmpty()) {
							url += "server=" + dvrCamera.getDvr() + "&";
						}
						
						// The camera number is sent zero-based, so camera 1 becomes camera=0,
						// giving for example camerasetgravacao.cgi?server=X&camera=0&estado=on.
						url += "camera=" + (dvrCamera.getCamera() - 1) + "&estado=";
						
						if (tipo == Enumeration.TipoRequisicaoDGuard.INICIAR_GRAVACAO) {
							url += "on";
							tipoStatusLeitor = "Iniciando";
						} else {
							url += "off";
						}
						
						// The receiver parameter is appended only when a company id exists.
						if (dvrCamera.getCompanyId() != null) {
							url += "&receiver=" + dvrCamera.getCompanyId();
						}

						System.out.println(url);

						logger.info(tipoStatusLeitor + " gravação de imagens para o cliente "
								+ central.getId() + " " + central.getPartition() 
								+ " Servidor CFTV: " + dvrCamera.getDvr() 
								+ " camera: " + dvrCamera.getCamera() 
								+ " Empresa (Receptora): " + dvrCamera.getCompanyId());

						GetMethod get = new GetMethod(getIpPorta(central) + url);
						// A null reply skips the checks below and the thread ends silently.
						byte[] retorno = httpFacade.makeHttpRequest(getHttpClient(central), get);

						if (retorno != null) {
							// Decoded with the platform default charset.
							msgRetorno = new String(retorno);
							logger.info("Retorno CFTV: " + msgRetorno);
							tratarMensagemRetorno(msgRetorno);
						}

					}
				}
			} catch (AcessoNegadoDGuardCenterException andge) {
				logger.error("DGuardCenterFacade.RequisicaoDGuard.ACESSO NEGADO");
			} catch (HTTPException e) {
				logger.error("DGuardCenterFacade.RequisicaoDGuard.HttpException: " + e.getMessage());
			} catch (SocketException e) {
				logger.error("DGuardCenterFacade.RequisicaoDGuard.SocketException: " + e.getMessage());
			} catch (UnknownHostException e) {
				logger.error("DGuardCenterFacade.RequisicaoDGuard.UnknownHostException: " + e.getMessage());
			} catch (IOException e) {
				// Covers IOExceptions other than SocketException and UnknownHostException. Those
				// two are subclasses of IOException, so their handlers must stay above this one.
				logger.error("DGuardCenterFacade.RequisicaoDGuard.IOException: " + e.getMessage());
			} catch (Exception e) {
				// FalhaRequisicaoDGuardCenterException and any other failure end up here, logged
				// together with the reply text if one was received.
				logger.error("DGuardCenterFacade.RequisicaoDGuard: Retorno: " + msgRetorno + "\n" + LogUtils.getExceptionMessage(e));
			}
		}
	}
}
