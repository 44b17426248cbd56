/*
 * Holds the SQL Server statements for patrol cars (VIATURA). GET_PATROL_CARS_KEEP_ALIVE_FAILURES
 * finds cars that have stopped reporting, and mountUpdateKeepAlive marks the CD_VIATURA values it
 * returns as failed and disconnected. Because the select skips rows whose DT_FALHA_KEEP_ALIVE is
 * set, a car that is already marked is not returned again while that column stays set.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

import br.com.zenlalin.sigmaProcessor.business.enumeration.EventStatus;

public class PatrolCarSQL {

	/**
	 * The single parameter is a number of minutes. DATEDIFF(mi) counts minute boundaries, so with
	 * 5 a car last received at 10:00 is selected from 10:06. A null DT_ULTIMA_RECEPCAO makes the
	 * comparison unknown, so that car is never selected.
	 */
	public static final String GET_PATROL_CARS_KEEP_ALIVE_FAILURES = "SELECT V.CD_VIATURA, NM_VIATURA "
			+ "FROM VIATURA V  WHERE  (DATEDIFF(mi,V.DT_ULTIMA_RECEPCAO, GETDATE())> ? ) AND V.DT_FALHA_KEEP_ALIVE IS NULL AND FG_ATIVO = 1";

	/**
	 * ids is a comma-separated list of CD_VIATURA values pasted into IN(...). It must hold at
	 * least one value, because an empty string gives IN (), which SQL Server rejects.
	 */
	public static final String mountUpdateKeepAlive(String ids) {
		return "UPDATE VIATURA SET DT_FALHA_KEEP_ALIVE = GETDATE(), FG_CONECTADO = 0 WHERE CD_VIATURA IN ("+ids+")";
	}

	/**
	 * Takes two parameters in order: the attendance zone code, then the client code. Both outer
	 * joins keep a car with no location or history, with null columns. The query returns one row
	 * per matching HISTORICO row.
	 */
	public static final String mountGetAvailablePatrolCarsByAttendanceZone() {
		// The text of the three EventStatus constants forms the list used by both IN clauses
		// below, so that text must be valid in SQL.
		String dispatchStatuses = EventStatus.DISPATCH + ", " + EventStatus.DISPATCH_STARTED + ", " + EventStatus.IN_PLACE;
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT V.CD_VIATURA, V.NM_VIATURA, U.CD_USUARIO, C.NM_COLABORADOR, C.CD_COLABORADOR, LV.NU_LATITUDE, LV.NU_LONGITUDE,");
		sql.append("H.CD_HISTORICO, FG_STATUS ");
		sql.append("FROM VIATURA V  ");
		sql.append("INNER JOIN LIVRO_ATA_FROTA LAF ON V.CD_VIATURA = LAF.CD_VIATURA ");
		sql.append("INNER JOIN LIVRO_ATA_COLABORADOR LAC ON LAF.CD_LIVRO_ATA_COLABORADOR = LAC.CD_LIVRO_ATA_COLABORADOR ");
		sql.append("INNER JOIN COLABORADOR C ON LAC.CD_COLABORADOR = C.CD_COLABORADOR  ");
		sql.append("INNER JOIN USUARIO U ON U.CD_COLABORADOR = C.CD_COLABORADOR ");
		sql.append("INNER JOIN ASSOC_ZONA_ATENDIMENTO_USUARIO AZAU ON AZAU.CD_USUARIO = U.CD_USUARIO AND AZAU.CD_ZONA_ATENDIMENTO = ? ");
		sql.append("INNER JOIN ZONA_ATENDIMENTO ZA ON AZAU.CD_ZONA_ATENDIMENTO = ZA.CD_ZONA_ATENDIMENTO ");
		sql.append("INNER JOIN GRUPO_ATENDIMENTO GA ON GA.CD_GRUPO_ATENDIMENTO = ZA.CD_GRUPO_ATENDIMENTO ");
		sql.append("INNER JOIN LIVRO_ATA LA ON LA.CD_LIVRO_ATA = LAF.CD_LIVRO_ATA ");
		sql.append("LEFT OUTER JOIN LOCALIZACAO_VIATURA LV ON LV.CD_VIATURA = V.CD_VIATURA ");
		sql.append("LEFT OUTER JOIN HISTORICO H ON H.CD_VIATURA = V.CD_VIATURA ");
		sql.append("WHERE LA.FG_PLANTAO = 0 AND LAF.DT_FIM_USO_VIATURA IS NULL ");
		sql.append("AND V.FG_ATIVO = 1 ");
		sql.append("AND V.FG_CONECTADO = 1 ");
		sql.append("AND ZA.FG_ATIVO = 1 ");
		sql.append("AND GA.FG_ATIVO = 1 ");
		// The IS NOT NULL filter matters here. If a NULL reached this NOT IN list, the test would
		// be unknown for every collaborator and no row would come back.
		sql.append("AND (C.CD_COLABORADOR NOT IN (SELECT DISTINCT CD_COLABORADOR_XDA FROM HISTORICO WHERE CD_COLABORADOR_XDA IS NOT NULL)) ");
		sql.append("AND (H.CD_HISTORICO IS NULL OR (H.CD_HISTORICO IS NOT NULL AND H.FG_STATUS NOT IN(");
		sql.append(dispatchStatuses).append("))) ");
		// If the client already has any history row in a dispatch status, this returns no cars at
		// all.
		sql.append("AND NOT EXISTS(SELECT 1 FROM HISTORICO WHERE FG_STATUS IN ");
		sql.append("(").append(dispatchStatuses).append(") AND CD_CLIENTE = ?)");

		return sql.toString();
	}

	public static final String GET_PATROL_CAR_NAME = "SELECT NM_VIATURA FROM VIATURA WHERE CD_VIATURA = ?";
}
