/*
 * Holds the insert into KIPER_MENSG_TEMP; its five parameters follow the listed column order.
 */
package br.com.zenlalin.sigmaProcessor.persistence.sql;

public class KiperMessageSQL {
	 
	 public static String INSERT_KIPER_MESSAGE = "INSERT INTO KIPER_MENSG_TEMP (CD_CLIENTE, ID_ACESSO , DT_EVENTO , NM_FRASE_EVENTO, TP_MENSG ) VALUES (?, ?, ?, ?, ?)";
	
}
