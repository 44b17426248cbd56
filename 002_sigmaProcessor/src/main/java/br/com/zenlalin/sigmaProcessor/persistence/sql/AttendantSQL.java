/*
 * Holds SQL for attendant lookups in COLABORADOR and for the zone-escape schedule.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class AttendantSQL {
	
	public static final String GET_TIME_ALLOW_ZONE_ESCAPE = "SELECT DT_PERMITIDO_FUGA_ZONA FROM COLABORADOR WHERE CD_COLABORADOR = ?";
	/**
	 * Style 108 formats as hh:mi:ss, so only the time of day is compared, with strict bounds at
	 * both ends; both parameters take the same time.
	 */
	public static final String TIME_IN_SCHEDULE_FOR_ZONE_ESCAPE = 
			"SELECT 1 FROM HORARIO_FUGA_ZONA "
			+ "WHERE CONVERT(VARCHAR(8),?,108) > CONVERT(VARCHAR(8),DT_INICIO,108)"
			+ " AND CONVERT(VARCHAR(8),?,108) < CONVERT(VARCHAR(8),DT_FIM,108)";
	
	public static String GET_VTR_PHONE = "SELECT NU_TELEFONE_VTR_MOBILE FROM COLABORADOR WHERE CD_COLABORADOR = ?";
	public static String GET_ATTENDANT_NAME_BY_PATROL_DEVICE = "SELECT NM_COLABORADOR FROM COLABORADOR WHERE NM_BASTAO_RONDA = ?";
	
}
