/*
 * Keeps the SigmaX replication settings in the database and pushes locally queued events and
 * refused packages to a remote HTTP service. When replication is enabled, save first asks the
 * remote server for the master company id and only then stores the settings in a transaction.
 * sendEvents and sendRefusedPackages read pending rows, post them as one JSON array through
 * sendHttpRequest and makeHttpCall, delete the ids the server acknowledges, then commit. Every
 * HTTP call goes through the single HttpClient built in the constructor, which each getHttpClient
 * call reconfigures for host, credentials and proxy before use.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXEventReceptionResponse;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReceptedData;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReplication;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaXEventReplicationThread;
import br.com.zenlalin.sigmaProcessor.exception.MigrationFailedException;
import br.com.zenlalin.sigmaProcessor.exception.SigmaXReplicationException;
import br.com.zenlalin.sigmaProcessor.exception.UnsuccessfullHttpRequestException;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaXReplicationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsSigmaX;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.log4j.Logger;

public class SigmaXReplicationFacade extends Facade {
    /**
     * Event URLs are built as base + prefix + "/" + masterCompanyId + suffix, so master id 7 gives
     * ".../sync/EventReception/7.json".
     */
    public static final String URL_MASTER_COMPANY_ID = "/sync/Transmitter/getMasterCompanyId.json";
    public static final String URL_EVENT_RECEPTION_PREFIX = "/sync/EventReception";
    public static final String URL_EVENT_RECEPTION_SUFIX = ".json";
    
    private HttpFacade httpFacade = new HttpFacade();
    private HttpClient httpClient;
    ObjectMapper jsonMapper = new ObjectMapper();
    
    static Logger logger = Logger.getLogger(LogUtilsSigmaX.class);
    /**
     * Per-instance guard for configureProtocol, but the https registration it protects goes into
     * HttpClient's global protocol registry.
     */
    boolean sslProtocolRegistered = false;
    
    public SigmaXReplicationFacade() {
        // Dates in posted events are written as formatted strings instead of numeric epoch
        // timestamps.
        jsonMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
        
        HttpConnectionManager manager = new SimpleHttpConnectionManager();
        HttpConnectionManagerParams params = new HttpConnectionManagerParams();
        // Both the connect timeout and the socket read timeout are 10000 ms, so a silent server
        // fails a call after about ten seconds.
        params.setConnectionTimeout(10000);
        params.setSoTimeout(10000);
        manager.setParams(params);
        httpClient = new HttpClient(manager);
    }
    
    public void save(SigmaXReplication rep) throws SigmaXReplicationException, SQLException, UnsupportedEncodingException, MigrationFailedException, 
        ConnectException, IOException, HttpException, URIException, UnknownHostException, UnsuccessfullHttpRequestException {
        Connection con = null;
        ISigmaXReplicationDAO dao = null;
        
        try {
            // The remote lookup runs only for enabled settings; disabled settings are stored
            // without contacting the server and keep whatever master id they already carry.
            if(rep.isEnabled()) {
                rep.setMasterCompanyId(getMasterCompanyId(rep));
            }
            
            // The connection is opened only after the lookup succeeds, so a failed lookup never
            // touches the database.
            con = DataBaseConnectionPool.getConnection();
            dao = DAOPool.getInstance().borrowSigmaXReplicationDAO(con);
            
            dao.save(rep);
            SigmaXEventReplicationThread.getInstance().finalize();
            
            // The save becomes durable only here; a RuntimeException, SQLException or
            // SigmaXReplicationException before this point rolls it back and is rethrown.
            con.commit();
        } catch(RuntimeException | SQLException | SigmaXReplicationException e) {
            if(con != null) {
                con.rollback();
            }
            throw e;
        } finally {
            try {
                con.close();
            } catch (Exception e) {}
            DAOPool.getInstance().returnDAO(dao);
        }
    }
    
    /**
     * Reads the stored settings; the connection is closed and the DAO returned to the pool whether
     * or not the read succeeds.
     */
    public SigmaXReplication get() throws Exception {
        Connection con = null;
        ISigmaXReplicationDAO dao = null;
        
        try {
            con = DataBaseConnectionPool.getConnection();
            dao = DAOPool.getInstance().borrowSigmaXReplicationDAO(con);
            
            return dao.get();
        } catch (Exception e) {
            throw e;
        } finally {
            if(con != null) try { con.close(); } catch (Exception e) {}
            DAOPool.getInstance().returnDAO(dao);
        }
    }
    
    private Integer getMasterCompanyId(SigmaXReplication rep) throws RuntimeException, HttpException, UnsupportedEncodingException, 
        IOException, URIException, UnknownHostException, UnsuccessfullHttpRequestException, SigmaXReplicationException {
        SigmaSettings ss = SigmaSettingsThread.getSigmaSettings();

        // Protocol and context come from the global settings, not from the caller, so rep carries
        // them when its base URL is read below.
        rep.setProtocol(ss.getSigmaXProtocol());
        rep.setContext(ss.getSigmaXContext());
        
        // The access key travels as a query parameter and is also used below as both user name and
        // password for the host's auth scope.
        String url = rep.getBaseUrl() + URL_MASTER_COMPANY_ID + "?accessKey=" + rep.getAccessKey();
        
        HttpClient client = getHttpClient(rep);
        httpClient.getState().setCredentials(new AuthScope(rep.getHost(), rep.getPort()), new UsernamePasswordCredentials(rep.getAccessKey(), rep.getAccessKey()));
        // A null body means the POST is sent without an "events" parameter.
        byte[] res = makeHttpCall(client, url, null);

        String s = new String(res);

        // A reply such as {"id":42} passes: substring(6, length - 1) strips the six-character
        // {"id": and the closing brace, leaving "42", which becomes 42. Any other shape, or one
        // containing "erro.generico", is logged and thrown; extra fields after the id would make
        // Integer.valueOf throw NumberFormatException.
        if(s.startsWith("{\"id\":") && s.indexOf("erro.generico") == -1) {
            // strip the leading {"id": and the closing brace
            s = s.substring(6, s.length() - 1);
            
            return Integer.valueOf(s);
        }
        
        logger.error("SigmaXReplicationFacade." + "Não foi possível identificar o id da empresa master: " + s);
        throw new SigmaXReplicationException(s);
    }
    
    public boolean sendEvents() throws RuntimeException, IOException, UnsupportedEncodingException, HttpException, URIException, UnknownHostException, UnsuccessfullHttpRequestException, SQLException, Exception {
        Connection con = null;
        ISigmaXReplicationDAO dao = null;
        boolean sent = false;
        
        try {
            // Events are read through the replication connection, while refused packages below use
            // the Sigma connection.
            con = DataBaseConnectionPool.getSigmaXReplicationConnection();
            dao = DAOPool.getInstance().borrowSigmaXReplicationDAO(con);
            
            SigmaSettings ss = SigmaSettingsThread.getSigmaSettings();
            List<SigmaXReceptedData> list = dao.getEvents(ss.getSigmaXMasterCompanyId());
            // With an empty queue no request is sent, nothing is committed, and false is returned.
            if (list.size() > 0) {
                SigmaXEventReceptionResponse listIds = sendHttpRequest(list, ss);
                if (listIds != null && listIds.getIds() != null && listIds.getIds().size() > 0) {
                    sent = true;
                    // Only the ids the server echoes back are deleted, so rows it did not
                    // acknowledge stay queued for the next call.
                    dao.deleteEvents(listIds.getIds());
                }
                // The commit runs even when no ids came back, in which case nothing was deleted.
                con.commit();
            }
            
            return sent;
        } catch(RuntimeException | SQLException e) {
            if(con != null) {
                con.rollback();
            }
            throw e;
        } finally {
            if(con != null) try { con.close(); } catch (Exception e) {}
            DAOPool.getInstance().returnDAO(dao);            
        }
    }
    
    /**
     * Same flow as sendEvents, but over refused packages and rolling back on any exception, not
     * only runtime and SQL ones.
     */
    public boolean sendRefusedPackages() throws Exception {
        Connection con = null;
        ISigmaXReplicationDAO dao = null;
        boolean sent = false;
        
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            dao = DAOPool.getInstance().borrowSigmaXReplicationDAO(con);
            
            SigmaSettings ss = SigmaSettingsThread.getSigmaSettings();
            List<SigmaXReceptedData> list = dao.getRefusedPackages(ss.getSigmaXMasterCompanyId());
            
            if (list.size() > 0) {
                SigmaXEventReceptionResponse listIds = sendHttpRequest(list, ss);
                if (listIds != null && listIds.getIds() != null && listIds.getIds().size() > 0) {
                    sent = true;
                    dao.deleteRefusedPackages(listIds.getIds());
                }
                con.commit();
            }
            
            return sent;
        } catch(Exception e) {
            if(con != null) {
                con.rollback();
            }
            throw e;
        } finally {
            if(con != null) try { con.close(); } catch (Exception e) {}
            DAOPool.getInstance().returnDAO(dao);
        }
    }
    
    private SigmaXEventReceptionResponse sendHttpRequest(List<SigmaXReceptedData> list, SigmaSettings ss) throws RuntimeException, IOException, UnsupportedEncodingException, HttpException, URIException, UnknownHostException, UnsuccessfullHttpRequestException {
        // The whole pending list is sent in one request as a single JSON array.
        String json = jsonMapper.writeValueAsString(list);
        
        // The base URL and the master company id both come from the global settings, read here
        // through the thread and through ss.
        String url = SigmaSettingsThread.getSigmaSettings().getSigmaXBaseUrl();
        url += URL_EVENT_RECEPTION_PREFIX + "/" + ss.getSigmaXMasterCompanyId() + URL_EVENT_RECEPTION_SUFIX;

        System.out.println(url);
        System.out.println(json);
        
        HttpClient client = getHttpClient();
        byte[] res = makeHttpCall(client, url, json);
        String ids = new String(res);
        
        // Only a body starting with {"ids": is parsed; anything else raises an HttpException
        // carrying the URL and the raw reply.
        if(ids.startsWith("{\"ids\":")) {
            System.out.println("RESPOSTA: " + ids);

            return jsonMapper.readValue(ids, SigmaXEventReceptionResponse.class);
        }
        throw new HttpException("Erro ao enviar eventos: URL: " + url + "\nRESPOSTA: " + ids);
    }

    public byte[] makeHttpCall(HttpClient httpClient, String url, String json) throws URIException, UnsupportedEncodingException, HttpException, IOException, UnknownHostException, RuntimeException, UnsuccessfullHttpRequestException {
        PostMethod pm = new PostMethod();
        // Passing false tells HttpClient the string is not yet escaped, so it escapes the URL
        // itself.
        pm.setURI(new URI(url, false));

        if(json != null) {
            // The JSON is URL-encoded as UTF-8 before being added as the "events" form field of
            // the POST body.
            pm.addParameter("events", URLEncoder.encode(json, "UTF-8"));
        }
        
        return httpFacade.makeHttpRequest(httpClient, pm);
    }
    
    /**
     * Returns the shared client reconfigured for rep's host, port and access key; a
     * RuntimeException along the way is only logged, and the client is returned with whatever
     * setup was applied before it.
     */
    public HttpClient getHttpClient(SigmaXReplication rep) {
        try{
            SigmaSettings ss = SigmaSettingsThread.getSigmaSettings();
            
            configureProtocol(ss);
            
            HostConfiguration hostConfiguration = configureHost(rep.getHost(), rep.getPort());

            httpClient.getState().setCredentials(new AuthScope(rep.getHost(), rep.getPort()), new UsernamePasswordCredentials(rep.getAccessKey(), rep.getAccessKey()));
            
            // Any host whose name contains "localhost" skips the proxy; all others get the proxy
            // supplied by HttpFacade.
            if(rep.getHost().indexOf("localhost") == -1){
                ProxyHost proxyHost = httpFacade.treatProxy(httpClient);
                hostConfiguration.setProxyHost(proxyHost);
            }
            
            httpClient.setHostConfiguration(hostConfiguration);
        } catch (RuntimeException e){
            logger.error("DGuardCenterFacade." + "getHttpClient: " + LogUtils.getExceptionMessage(e));
        }
        
        return httpClient;
    }
    
    /**
     * Same setup as the overload above, but the host, port and access key come from the global
     * settings, which sendHttpRequest uses for event posts.
     */
    public HttpClient getHttpClient() throws RuntimeException {
        try{
            SigmaSettings ss = SigmaSettingsThread.getSigmaSettings();
            
            configureProtocol(ss);
            
            HostConfiguration hostConfiguration = configureHost(ss.getSigmaXHost(), ss.getSigmaXPort());

            httpClient.getState().setCredentials(new AuthScope(ss.getSigmaXHost(), ss.getSigmaXPort()), new UsernamePasswordCredentials(ss.getSigmaXAccessKey(), ss.getSigmaXAccessKey()));
            
            if(ss.getSigmaXHost().indexOf("localhost") == -1){
                ProxyHost proxyHost = httpFacade.treatProxy(httpClient);
                hostConfiguration.setProxyHost(proxyHost);
            }
            
            httpClient.setHostConfiguration(hostConfiguration);
        } catch (RuntimeException e){
            logger.error("DGuardCenterFacade." + "getHttpClient: " + LogUtils.getExceptionMessage(e));
        }
        
        return httpClient;
    }

    /**
     * A new HostConfiguration on each call keeps a proxy set for an earlier host from carrying
     * over to a localhost target.
     */
    private HostConfiguration configureHost(String host, Integer port) {
        HostConfiguration hostConfiguration = new HostConfiguration();
        hostConfiguration.setHost(host, port);
        
        return hostConfiguration;
    }
    
    private void configureProtocol(SigmaSettings ss) {
        // The check is case-sensitive, so "HTTPS" is not registered; the configured SigmaX port
        // becomes the default port for every https URL, since the registry is global.
        if (ss.getSigmaXProtocol().startsWith("https") && !sslProtocolRegistered) {
            Protocol.registerProtocol("https", new Protocol("https", new SSLProtocolSocketFactory(), ss.getSigmaXPort()));
            sslProtocolRegistered = true;
        }
    }
}
