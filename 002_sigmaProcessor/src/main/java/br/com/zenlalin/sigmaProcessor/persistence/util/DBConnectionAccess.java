/*
 * Opens one shared JDBC-ODBC connection to the file SIGMA_CTR.sig on first request and hands that
 * same connection to later callers until Shutdown closes it and clears the field, so the next
 * request opens a new one.
 */
package br.com.zenlalin.sigmaProcessor.persistence.util;

import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class DBConnectionAccess {

		static Logger logger = Logger.getLogger(LogUtils.class);
	    static Connection instance = null;

	    /**
	     * Stores the connection in the static instance as a side effect; any failure, including a
	     * missing driver class, is logged and rethrown as SQLException with a fixed message.
	     */
	    DBConnectionAccess() throws Exception {
	        
	       try {
	           
	           Class.forName ("sun.jdbc.odbc.JdbcOdbcDriver");
	           
	           String filename = "SIGMA_CTR.sig";
	           
	           String database = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=" + filename.trim() + ";DriverID=22;READONLY=true}";
	            
	           instance = DriverManager.getConnection(database, "", "");
	           
	       } catch (ClassNotFoundException e) {
	           logger.error("DBACC1 : " + e.getMessage());
	           throw new SQLException("Problema em acessar a base de dados. Arquivo SIGMA_CTR.sig!");
	       } catch(Exception e) {
	    	   logger.error("DBACC2 : " + e.getMessage());
	    	   throw new SQLException("Problema em acessar a base de dados. Arquivo SIGMA_CTR.sig!");
	       }  
	    }
	    
	    public static Connection getConnection() throws Exception {
	    	if ( instance == null ){
	    		// The constructed object is discarded; only its assignment to instance matters.
	    		new DBConnectionAccess();
	    	}
	    	return (instance);
	    }
	    
	    public static void Shutdown() throws Exception {
	    	// Calling this again after shutdown does nothing.
	    	if ( instance != null ) {
	    		instance.close();
	    		instance = null;
	    	}
	    	return;
	    }
	    
	}
