/*
 * Supplies one fixed user and password to java.net whenever a connection asks for credentials,
 * once it is installed as the default Authenticator.
 */
package br.com.zenlalin.sigmaConfig.business;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers the proxy's authentication request with the configured user and password.
 */
public class URLAuthenticator extends Authenticator {

    private final String usuario;
    private final String senha;

    public URLAuthenticator(String usuario, String senha) {
        this.usuario = usuario;
        this.senha = senha;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // A null password is sent as an empty one, so the user name still goes out.
        return new PasswordAuthentication(usuario, senha == null ? new char[0] : senha.toCharArray());
    }
}
