/*
 * Checks HTTP reachability of a fixed external address, either directly or through a proxy. It
 * does this by changing the JVM-wide http.proxyHost and http.proxyPort properties and the default
 * Authenticator, so the settings stay in force after these methods return.
 */
package br.com.zenlalin.sigmaConfig.business;

import br.com.zenlalin.ProxyConfiguration;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ProxyUtils {


    public static boolean verifyHttpConnection() throws Exception{
        try{
            // Empty values are set before connecting so that the request goes out directly. Later
            // HttpURLConnection use in the same JVM sees the same values.
            System.setProperty("http.proxyHost","");        
            System.setProperty("http.proxyPort","");
            URL url = new URL("http://www.google.com.br/");
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            // Returns true only for status 200. Every exception is replaced by a generic one with
            // a fixed message, and the cause is lost.
            return con.getResponseCode() == 200;
        }catch (Exception e){
            throw new Exception("Computador está sem conexão de internet!");
        }
    }

    public static int verifyHttpProxyConnection(ProxyConfiguration proxyConf) throws MalformedURLException, IOException {
        int responseCode = 0;
        try{
            System.setProperty("http.proxyHost",proxyConf.getHost());
            System.setProperty("http.proxyPort",
                    proxyConf.getPort().toString());
            // Replaces the process-wide default Authenticator, and the replacement stays in place
            // for later connections.
            Authenticator.setDefault(
                    new URLAuthenticator(proxyConf.getUsername(),proxyConf.getPassword()));
            URL url = new URL("http://www.google.com.br/");
            HttpURLConnection con = (HttpURLConnection)url.openConnection();
            // Only the connect timeout is limited, to 10 seconds, and reading has no timeout. The
            // raw status code is returned for the caller to judge.
            con.setConnectTimeout(10 * 1000);
            responseCode = con.getResponseCode();
        } catch(MalformedURLException e){
            throw new MalformedURLException("Formato da URL fora de padrão HTTP.");
        } catch(IOException e){
            throw new IOException("Problema em realizar a conexão HTTP!");
        } 
        return responseCode;
    }


}
