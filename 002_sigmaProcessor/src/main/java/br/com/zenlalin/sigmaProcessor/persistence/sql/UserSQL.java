/*
 * Logs out users whose keep-alive is missing or over 90 seconds old, then deletes
 * USUARIO_BLOQUEIO_EVENTO rows of users with FG_LOGADO = 0, so running the UPDATE first also
 * clears rows of those just logged out.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class UserSQL {

	public static final String UPDATE_KEEP_ALIVE = "UPDATE USUARIO SET FG_LOGADO = 0 WHERE FG_LOGADO = 1 AND (DT_KEEP_ALIVE IS NULL OR DATEDIFF(S, DT_KEEP_ALIVE, GETDATE()) > 90)";
	public static final String DELETE_USUARIO_BLOQUEIO_EVENTO = "DELETE ube FROM USUARIO_BLOQUEIO_EVENTO ube LEFT JOIN USUARIO u ON u.CD_USUARIO = ube.CD_USUARIO WHERE u.FG_LOGADO = 0";
	
}
