/*
 * Holds the version text, the numeric status codes that the license server returns in the first
 * field of its reply, and the servlet addresses. GeracaoChaveFacade uses these to choose a target
 * and to turn codes into messages.
 */
package br.com.zenlalin.sigmaConfig.business;

public class Constantes {
    public static final String VERSAO                               = "v4.0.0.0";

    /**
     * Zero is the only success value. In validarLicenca, 1 to 5 get their own messages, while 99
     * and any code not listed here get the generic error message.
     */
    public static final int RESPOSTA_SUCESSO                        = 0;
    public static final int RESPOSTA_CNJP_INVALIDO                  = 1;
    public static final int RESPOSTA_SENHA_INVALIDA                 = 2;              
    public static final int RESPOSTA_CLIENTE_INATIVO                = 3;              
    public static final int RESPOSTA_DATA_EXPIRADA                  = 4;
    public static final int RESPOSTA_INFORMACOES_DA_CHAVE_NAO_ENCONTRADAS = 5;
    public static final int RESPOSTA_ERRO_AO_GERAR_CHAVE            = 99;
    
    /**
     * getMethod uses the test URL when its teste flag is set and the production URL otherwise.
     * Both URLs embed their port constant.
     */
    public static final int PORTA_SERVIDOR_TESTE                    = 8084;
    public static final String URL_SERVLET_TESTE   = "http://localhost:" + PORTA_SERVIDOR_TESTE + "/SigmaValidacaoLicenca/svl";
    public static final int PORTA_SERVIDOR                          = 8080;
    public static final String URL_SERVLET   = "http://licencas.example:" + PORTA_SERVIDOR + "/SigmaValidacaoLicenca/svl";
    
              
}
