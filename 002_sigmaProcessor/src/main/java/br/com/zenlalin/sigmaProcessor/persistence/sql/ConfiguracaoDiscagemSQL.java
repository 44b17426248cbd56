/*
 * Holds the query that finds a dial extension and the logged-in user at its network station.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class ConfiguracaoDiscagemSQL {
	/**
	 * The left join keeps the extension row even when no user is logged in, and CD_USUARIO is then
	 * null.
	 */
	public static final String GET_CONFIGURACAO_DISCAGEM =
		"SELECT C.NM_RAMAL, U.CD_USUARIO"+
		" FROM CONFIGURACAO_DISCAGEM C WITH (NOLOCK)"+
		" \tLEFT OUTER JOIN USUARIO U WITH (NOLOCK) ON C.NM_ESTACAO_REDE = U.NM_ESTACAO_REDE "+
		" AND U.FG_LOGADO = 1"+
		" \tWHERE C.NM_RAMAL = ?";
}
