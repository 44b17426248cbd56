/*
 * SQL to store images in SYSTEM_5_IMAGEM with SOURCE fixed to 1, and to count rows matching a
 * unique id and file number, returned as IMAGE_EXISTS.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class System5ImageSQL {
	
	public final static String INSERT_TO_SYSTEM5_IMAGES = " INSERT INTO SYSTEM_5_IMAGEM (CD_SYSTEM_5_IMAGEM_UNIQUE_ID, NU_ARQUIVO, BL_IMAGEM, DT_IMAGEM, SOURCE) values (?, ?, ?, ?, 1)";

	public final static String CHECK_IF_IMAGE_EXISTS = "SELECT COUNT(CD_SYSTEM_5_IMAGEM) IMAGE_EXISTS FROM SYSTEM_5_IMAGEM WITH(NOLOCK) WHERE CD_SYSTEM_5_IMAGEM_UNIQUE_ID = ? AND NU_ARQUIVO = ?";
	
}
