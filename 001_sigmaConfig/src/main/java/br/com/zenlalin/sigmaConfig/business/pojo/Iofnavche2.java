/*
 * Adds the client's identity and the automatic-validation flag to the licence record and gives the
 * inherited fields setters. The same object that is sent to the licence server can then take the
 * server's answer.
 */
package br.com.zenlalin.sigmaConfig.business.pojo;

import java.util.Date;

/**
 * Licence record validated against the licence server: the client is identified by CNPJ and
 * password, and the server's answer fills the client number, expiry date and released accounts.
 */
public class Iofnavche2 extends Iofnavche {

    private static final long serialVersionUID = 1L;

    private String cnpj;
    private String senha;
    /**
     * Sent as the last field of this level's packet, written as "true" or "false".
     */
    private boolean validacaoAutomatica;

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String cnpj) {
        this.cnpj = cnpj;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public boolean isValidacaoAutomatica() {
        return validacaoAutomatica;
    }

    public void setValidacaoAutomatica(boolean validacaoAutomatica) {
        this.validacaoAutomatica = validacaoAutomatica;
    }

    public void setDataExpiracao(Date dataExpiracao) {
        this.dataExpiracao = dataExpiracao;
    }

    public void setNumCliente(int numCliente) {
        this.numCliente = numCliente;
    }

    public void setNumContasLiberadas(int numContasLiberadas) {
        this.numContasLiberadas = numContasLiberadas;
    }

    public void setNumeroSerieHD(String numeroSerieHD) {
        this.numeroSerieHD = numeroSerieHD;
    }

    /**
     * cnpj, password, disk serial and automatic-validation flag, separated by ":x:".
     */
    @Override
    public String getStringTransmissao() {
        // String concatenation writes a null field as the text "null". With cnpj "123", senha "s",
        // serial "D1" and the flag on, the packet is "123:x:s:x:D1:x:true".
        return cnpj + SEPARADOR + senha + SEPARADOR + numeroSerieHD + SEPARADOR + validacaoAutomatica;
    }
}
