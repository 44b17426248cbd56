/*
 * Mutable pair of flag and message. A new instance counts as a failure with a null message until
 * the setters are called.
 */
package br.com.zenlalin.sigmaConfig.business.pojo;

/**
 * Outcome of GeracaoChaveFacade.validarLicenca: whether the licence was validated and the message
 * for the user.
 */
public class ResultadoValidacaoLicenca {

    private boolean sucesso;
    private String mensagem;

    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public String getMensagem() {
        return mensagem;
    }

    public void setMensagem(String mensagem) {
        this.mensagem = mensagem;
    }
}
