/*
 * Provides two reads of server connection settings, both limited to rows with FG_ATIVO = 1.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class ServidorDigifortSQL {

    public static final String SELECT_ACTIVE = "SELECT CD_SERVIDOR_DIGIFORT, NM_DESCRICAO, NM_IP_INTERNO, "
            + "NU_PORTA_INTERNA, NM_USUARIO, NM_SENHA, FG_FALHA_COMUNICACAO_POR_CLIENTE "
            + "FROM SERVIDOR_DIGIFORT "
            + "WHERE FG_ATIVO = 1";
    
    /**
     * Also requires FG_RECEBER_EVENTOS = 1, and returns both flags, which shifts the later column
     * positions compared with SELECT_ACTIVE.
     */
    public static final String SELECT_ACTIVE_AND_RECEIVE_EVENTS = "SELECT CD_SERVIDOR_DIGIFORT, NM_DESCRICAO, NM_IP_INTERNO, "
            + "NU_PORTA_INTERNA, NM_USUARIO, NM_SENHA, FG_ATIVO, FG_RECEBER_EVENTOS, FG_FALHA_COMUNICACAO_POR_CLIENTE "
            + "FROM SERVIDOR_DIGIFORT "
            + "WHERE FG_ATIVO = 1 AND FG_RECEBER_EVENTOS = 1";
}
