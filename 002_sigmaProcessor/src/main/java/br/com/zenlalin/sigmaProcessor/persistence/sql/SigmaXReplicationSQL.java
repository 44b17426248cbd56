/*
 * SQL constants for replication: settings kept in DBCONFIG columns, events queued in
 * SIGMAX_REPLICATION and read back lowest ID first, and refused packages.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class SigmaXReplicationSQL {
	
	/**
	 * No WHERE clause, so every DBCONFIG row is written; bind enable flag, transmitter key, master
	 * company id, host, then port.
	 */
	public static final String SAVE = "UPDATE DBCONFIG SET FG_HABILITAR_REPLICACAO_SIGMAX = ? , NM_CHAVE_TRANSMISSOR_SIGMAX = ?, ID_MASTER_COMPANY = ?, NM_HOST_SIGMAX = ?, NU_PORT_SIGMAX = ?";
	
	/**
	 * Host comes before master company id here, unlike SAVE; protocol and context are read but not
	 * written by SAVE.
	 */
	public static final String GET = "SELECT FG_HABILITAR_REPLICACAO_SIGMAX, NM_CHAVE_TRANSMISSOR_SIGMAX, NM_HOST_SIGMAX, ID_MASTER_COMPANY, NU_PORT_SIGMAX, NM_PROTOCOL_SIGMAX, NM_CONTEXT_SIGMAX FROM DBCONFIG WITH (NOLOCK)";
	
	public static final String UPDATE_MASTER_COMPANY_ID = "UPDATE DBCONFIG SET ID_MASTER_COMPANY = ?";
	
	public static final String INSERT_EVENT = "INSERT INTO SIGMAX_REPLICATION (ACCOUNT_CODE, EVENT_CODE, AUXILIARY, PARTITION, PORT, RECEIVER_NUMBER,"
			+ "LINE, PROTOCOL, RECEIVER_GROUP_NUMBER, RECEPTION_TIME, RECEIVER_TYPE,COMPANY_ID, RECEIVER_NAME, PATROL_CAR_ID, RECEPTION_TYPE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	
	public static final String GET_EVENTS = "SELECT * FROM SIGMAX_REPLICATION ORDER BY ID";
	
	/**
	 * Returns at most 20 rows, lowest key first.
	 */
	public static final String GET_REFUSED_PACKAGES = "SELECT top 20 * FROM EVENTO_RECUSADO_SIGMAX ORDER BY CD_EVENTO_RECUSADO_SIGMAX"; 
}
