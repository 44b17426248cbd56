/*
 * Hands out JDBC connections to four databases: a SQL Server database described by
 * SigmaConfiguration, two embedded Derby databases under a local "databases" folder, and a MySQL
 * database described by SigmaSettings. Each of the four comes from a HikariCP pool that is built
 * on the first request and then kept in a static field. Every pooled connection is returned with
 * auto-commit off, so callers must commit or roll back themselves. Before a Derby pool is built,
 * derby.system.home is pointed at the working directory, and the database files and table are
 * created when the folder is missing. migrateSettings and the two verifyNewFields methods seed or
 * upgrade a third Derby database that holds the configuration.
 */
package br.com.zenlalin.sigmaProcessor.persistence.util;

import br.com.zenlalin.DadosBd;
import br.com.zenlalin.sigmaConfig.business.SigmaConfiguration;
import br.com.zenlalin.sigmaProcessor.business.facade.SettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.exception.MigrationFailedException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.io.File;
import java.net.ConnectException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class DataBaseConnectionPool {

	/**
	 * Each data source stays null until its getter first runs and is then reused. The getters are
	 * static synchronized, so they share the class lock and cannot build a pool twice at once. A
	 * failed creation leaves the field null, so the next call tries again.
	 */
	private static DataSource dataSourceSigma;
	private static DataSource dataSourceReception;
	private static DataSource dataSourceSigmaXReplication;
	private static DataSource dataSourceUra;

	
	/**
	 * The logger is taken under LogUtils' class, not this one, so these messages appear in that
	 * logger's category.
	 */
	static Logger logger = Logger.getLogger(LogUtils.class);
	
	/**
	 * Delegates to getSigmaConnection, so the result is a pooled SQL Server connection with
	 * auto-commit off.
	 */
	public static synchronized Connection getConnection() throws MigrationFailedException,SQLException, ConnectException {
		return getSigmaConnection();
	}
	
	public static synchronized Connection getRawConnection() throws SQLException, Exception {
		
		Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
		DadosBd sigmaConfig = SigmaConfiguration.getDataBaseConfiguration();
		
		return DriverManager.getConnection(sigmaConfig.getUrl() + sigmaConfig.getServerName() + ":" + sigmaConfig.getPortNumber() + ";databasename=" + sigmaConfig.getDatabaseName(), sigmaConfig.getUserName(), sigmaConfig.getPassword());
	}

	
	/**
	 * Pool for the embedded reception database. The first call creates the Derby files and the
	 * RECEPCAO table when they are missing. SQL errors are logged with DBPOOL02 and rethrown;
	 * other exceptions pass through unlogged.
	 */
	public synchronized static Connection getDbReceptionConnection() throws SQLException, Exception {
		try {
			if (dataSourceReception == null) {
				dataSourceReception = createReceptionDataSource();
			}
			
			Connection connection = dataSourceReception.getConnection();
			// With auto-commit off, nothing written through this connection is permanent until the
			// caller commits.
			connection.setAutoCommit(false);
			
			return connection;
		} catch (SQLException e) {
			logger.error("DBPOOL02: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Same lazy pattern for the sigmax Derby database. Building its pool also runs the EVENT_CODE
	 * widening inside createSigmaXReplicationDatabase.
	 */
	public static synchronized Connection getSigmaXReplicationConnection() throws SQLException, Exception {
		try {
			if (dataSourceSigmaXReplication == null) {
				dataSourceSigmaXReplication = createSigmaXReplicationDataSource();
			}

			Connection connection = dataSourceSigmaXReplication.getConnection();
			connection.setAutoCommit(false);
			
			return connection;
		} catch (SQLException e) {
			logger.error("DataBaseConnectionPool.getSigmaXReplicationConnection: " + e.getMessage());
			throw e;
		} catch (Exception e) {
			throw e;
		} 
	}
	
	/**
	 * Failures from reading the configuration or starting the pool reach here already wrapped by
	 * createDataSourceSigma with DBPOOL06, and are logged again with DBPOOL03.
	 */
	public static synchronized Connection getSigmaConnection() throws SQLException, ConnectException {
		try {
			if (dataSourceSigma == null) {
				dataSourceSigma = createDataSourceSigma();
			}

			Connection connection = dataSourceSigma.getConnection();
			connection.setAutoCommit(false);
			
			return connection;
		} catch (SQLException e) {
			logger.error("DBPOOL03: " + e.getMessage());
			// Only when the message contains this text is the failure
			// rethrown as a bare ConnectException, so callers can tell an unreachable host apart
			// from other SQL errors; any other SQLException is rethrown unchanged.
			if(e.getMessage()!=null && e.getMessage().indexOf("The TCP/IP connection to the host")>-1){
				throw new ConnectException();
			}else{
				throw e;
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * The settings are read only on the call that builds the pool. Later calls ignore them and
	 * reuse that pool, even if the MySQL settings have changed.
	 */
	public static synchronized Connection getUraConnection(SigmaSettings settings) throws SQLException, Exception{
		try {
			if (dataSourceUra == null) {
				dataSourceUra = createDataSourceUra(settings);
			}

			Connection connection = dataSourceUra.getConnection();
			connection.setAutoCommit(false);
			
			return connection;
		} catch (SQLException e) {
			logger.error("DataBaseConnectionPool - getUraConnection: " + LogUtils.getExceptionMessage(e));
			throw e;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * derby.system.home is set first, so the relative name "databases/recepcaoProcessador"
	 * resolves under the working directory, the same place dbExists checks. Any failure is wrapped
	 * in an SQLException carrying DBPOOL05 and the original message.
	 */
	private static DataSource createReceptionDataSource() throws SQLException  {
		try {

			setDBSystemDir();

			 // The embedded database folder and its table are created before the pool, and
			 // only if the folder is absent.
			createDatabase();
			
			 // Null user and password mean getHikariConfig sets no credentials, which the embedded
			 // database does not need.
			 return getHikariConfig("jdbc:derby:databases/recepcaoProcessador",null,null,"org.apache.derby.jdbc.EmbeddedDriver");

		} catch (Exception ex) {
			logger.error("DBPOOL05: " + ex.getMessage());
			throw new SQLException("DBPOOL05: Não foi possível acessar base de dados:" + ex.getMessage());
		}
	}

	/**
	 * Mirrors the reception path for the sigmax database. Its helper also alters the EVENT_CODE
	 * column each time this pool is built.
	 */
	private static DataSource createSigmaXReplicationDataSource() throws SQLException {
		try {

			setDBSystemDir();

			createSigmaXReplicationDatabase();

			return getHikariConfig("jdbc:derby:databases/sigmax",null,null,"org.apache.derby.jdbc.EmbeddedDriver");

		} catch (Exception ex) {
			
			String msg = "DataBaseConnectionPool.createSigmaXReplicationDataSource: Não foi possível acessar base de dados:" + ex.getMessage();
			
			logger.error(msg);
			
			throw new SQLException(msg);	
		}
	}
	
	private static DataSource createDataSourceSigma() throws SQLException {

		try {

			DadosBd sigmaConfig = SigmaConfiguration.getDataBaseConfiguration();

			String url = "jdbc:sqlserver://" + sigmaConfig.getServerName() + ":" + sigmaConfig.getPortNumber() + ";databaseName=" + sigmaConfig.getDatabaseName();

			return getHikariConfig(url,sigmaConfig.getUserName(),sigmaConfig.getPassword(),"com.microsoft.sqlserver.jdbc.SQLServerDriver");

		} catch (Exception ex) {
			logger.error("DBPOOL06: " + ex.getMessage());
			throw new SQLException("DBPOOL06: Não foi possível ler o arquivo de configuração:" + ex.getMessage());
			}
	}
	
	private static DataSource createDataSourceUra(SigmaSettings settings) throws SQLException {

		try {
			String sigmaJdbcUrl = "jdbc:mysql://" + settings.getUraServer() + ":" + settings.getUraServerPort() + "/" + settings.getUraDatabase() + "?autoReconnect=true";

			return getHikariConfig(sigmaJdbcUrl,settings.getUraDatabaseUser(),settings.getUraDatabasePassword(),"com.mysql.jdbc.Driver");

		} catch (Exception ex) {
			logger.error("DatabaseConnectionpool - createDataSourceUra: " + LogUtils.getExceptionMessage(ex));
			throw new SQLException(LogUtils.getExceptionMessage(ex));
		}
	}

	
	/**
	 * System.setProperty is process-wide, so every embedded Derby database opened by a relative
	 * name lands under the absolute path of the current working directory.
	 */
	private static void setDBSystemDir() {
		File dbDir = new File(".");
		// set the db system directory
		System.setProperty("derby.system.home", dbDir.getAbsolutePath());

	}

	/**
	 * The path is relative to the working directory, the same base setDBSystemDir gives Derby, so
	 * "databases/sigmax" here is the sigmax database folder. Any file or directory at that path
	 * counts as existing.
	 */
	private static boolean dbExists(String dbName) {
		return new File(dbName).exists();
	}

	/**
	 * Creates CONFIGURACAO and inserts one row. The insert names only two nullable columns, so
	 * every other column takes its DEFAULT, for example FG_PROCESSAR_EVENTOS = 1 and
	 * CD_CENTRAL_INFORMA_ERRO = '9999'. The method returns true or throws.
	 */
	private static boolean createTablesDbConfig(Connection dbConnection) throws SQLException {

		Statement statement = null;

		try {
			statement = dbConnection.createStatement();
			statement.execute(CREATE_TABLE_CONFIGURACAO);
			statement.execute(INSERT_CONFIGURACAO_DEFAULT);
			return true;

		} catch (SQLException ex) {
			logger.error("DBPOOL03: " + ex.getMessage());
			throw new SQLException(ex);
		}

	}

	/**
	 * Returns true or throws a wrapped SQLException. DBPOOL07 is shared with the two methods
	 * below, so the log code alone does not say which statement failed.
	 */
	private static boolean createTablesDbRecepcao(Connection dbConnection) throws SQLException {

		Statement statement = null;

		try {
			statement = dbConnection.createStatement();
			statement.execute(CREATE_TABLE_RECEPCAO);
			return true;
		} catch (SQLException ex) {
			logger.error("DBPOOL07: " + ex.getMessage());
			throw new SQLException(ex);
		}
	}

	private static boolean createTablesSigmaXReplication(Connection dbConnection) throws SQLException {

		Statement statement = null;

		try {
			statement = dbConnection.createStatement();
			statement.execute(CREATE_TABLE_SIGMAX_REPLICATION);
			return true;
		} catch (SQLException ex) {
			logger.error("DBPOOL07: " + ex.getMessage());
			throw new SQLException(ex);
		}
	}
	
	/**
	 * Widens SIGMAX_REPLICATION.EVENT_CODE from the VARCHAR(4) it is created with to VARCHAR(50).
	 */
	private static boolean fixEventSizeSigmaXReplication(Connection dbConnection) throws SQLException {

		Statement statement = null;

		try {
			statement = dbConnection.createStatement();
			statement.execute(fixEventSizeSigmaXReplication);
			return true;
		} catch (SQLException ex) {
			logger.error("DBPOOL07: " + ex.getMessage());
			throw new SQLException(ex);
		}
	}

	/**
	 * Tables definitions
	 */
	private static String fixEventSizeSigmaXReplication = "ALTER TABLE SIGMAX_REPLICATION ALTER COLUMN EVENT_CODE SET DATA TYPE VARCHAR(50)";
	
	/**
	 * The identity key numbers rows from 1. The reception time and receiver type are required; the
	 * port and received text may be null.
	 */
	private static final String CREATE_TABLE_RECEPCAO = "CREATE table RECEPCAO (CD_RECEPCAO INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), NM_PORTA VARCHAR(30), NM_RECEBIDO VARCHAR(60),DT_RECEPCAO TIMESTAMP NOT NULL, TP_RECEPTORA INTEGER NOT NULL)";

	/**
	 * The two VARCHAR defaults '9999' and '001' match the columns that verifyNewFieldsConfig and
	 * verifyNewFieldsOperationalFailure add to older databases.
	 */
	private static final String CREATE_TABLE_CONFIGURACAO = "CREATE TABLE CONFIGURACAO (FG_NOTIFICAR_BUFFER_OVERFLOW INTEGER NOT NULL DEFAULT 0, NM_EMAIL_BUFFER_OVERFLOW VARCHAR(200), FG_NOTIFICAR_FALHA_KEEPALIVE INTEGER NOT NULL DEFAULT 0, NM_EMAIL_DESTINATARIO VARCHAR(200), NM_EMAIL_REMETENTE VARCHAR(200), FG_PROCESSAR_EVENTOS INTEGER NOT NULL DEFAULT 1, FG_NOTIFICACAO_FALHA_OPERACIONAL INTEGER NOT NULL DEFAULT 0,FG_NOTIFICACAO_EVENTO INTEGER DEFAULT 0 , NU_TEMPO_LIMITE_FALHA_OPERACIONAL INTEGER DEFAULT 5, NM_EMAIL1_FALHA_OPERACIONAL VARCHAR(200), NM_EMAIL2_FALHA_OPERACIONAL VARCHAR(200), NM_EMAIL3_FALHA_OPERACIONAL VARCHAR(200), NU_EVENTOS_BUFFER INTEGER, NM_LOGIN_SMS VARCHAR(50), NM_SENHA_SMS VARCHAR(50), FG_EXECUTAR_VERIFICACOES INTEGER NOT NULL DEFAULT 1, CD_CENTRAL_INFORMA_ERRO VARCHAR(6) NOT NULL DEFAULT '9999',"
			+ "NU_PARTICAO_INFORMA_ERRO VARCHAR(3) NOT NULL DEFAULT '001',FG_NOTIFICAR_FALHAOP_ALARME INTEGER NOT NULL DEFAULT 0,"
			+ "FG_NOTIFICAR_FALHAOP_ARME INTEGER NOT NULL DEFAULT 0,FG_NOTIFICAR_FALHAOP_DESARME INTEGER NOT NULL DEFAULT 0,FG_NOTIFICAR_FALHAOP_TESTE_AUTOMATICO INTEGER NOT NULL DEFAULT 0,"
			+ "FG_NOTIFICAR_FALHAOP_SEM_CONTROLE INTEGER NOT NULL DEFAULT 0,FG_NOTIFICAR_FALHAOP_RONDA INTEGER NOT NULL DEFAULT 0)";
	
	/**
	 * Names only two columns so that all the flag and limit columns take their declared defaults.
	 */
	private static final String INSERT_CONFIGURACAO_DEFAULT = "INSERT INTO CONFIGURACAO (NM_EMAIL_BUFFER_OVERFLOW,  NM_EMAIL_DESTINATARIO ) VALUES(NULL, NULL )";
	
	/**
	 * EVENT_CODE starts as VARCHAR(4). On the same creation call it is widened to 50 by
	 * fixEventSizeSigmaXReplication.
	 */
	private static final String CREATE_TABLE_SIGMAX_REPLICATION = "CREATE table SIGMAX_REPLICATION (ID INTEGER NOT NULL PRIMARY KEY GENERATED ALWAYS AS IDENTITY (START WITH 1, INCREMENT BY 1), ACCOUNT_CODE VARCHAR(10), EVENT_CODE VARCHAR(4), AUXILIARY VARCHAR(4),PARTITION VARCHAR (3), PORT VARCHAR(10), RECEIVER_NUMBER VARCHAR(2), LINE VARCHAR(3), PROTOCOL INTEGER, RECEIVER_GROUP_NUMBER VARCHAR(1), RECEPTION_TIME TIMESTAMP NOT NULL, RECEIVER_TYPE INTEGER, COMPANY_ID INTEGER, RECEIVER_NAME VARCHAR(20), PATROL_CAR_ID INT, RECEPTION_TYPE CHAR(1)) ";

	/**
	 * Returns true only when this call created the database and table, and false when the folder
	 * already exists. The create=true attribute makes Derby create the database, and the driver is
	 * loaded only in that branch.
	 */
	private static boolean createDatabase() throws Exception {

		boolean bCreated = false;

		Connection dbConnection = null;
		if (!dbExists("databases/recepcaoProcessador")) {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
			String dbUrl = "jdbc:derby:databases/recepcaoProcessador;create=true";

			try {
				dbConnection = DriverManager.getConnection(dbUrl);

				bCreated = createTablesDbRecepcao(dbConnection);

			} catch (SQLException ex) {
				bCreated = false;
				logger.error("DBPOOL09: " + ex.getMessage());
				throw new SQLException(ex);
			} finally {
				if (dbConnection != null) {
					dbConnection.close();
				}
			}
		} 

		return bCreated;

	}
	
	
	/**
	 * Unlike createDatabase, the second step runs on every call, so the return value reports the
	 * widening, not the creation. On a first run the folder is missing, so the table is created
	 * with VARCHAR(4), the connection is closed and reopened, EVENT_CODE is widened to 50, and
	 * true is returned. On a later run creation is skipped, the widening runs again, and true is
	 * returned.
	 */
	private static boolean createSigmaXReplicationDatabase() throws Exception {

		boolean bCreated = false;

		Connection dbConnection = null;
		
		Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
		String dbUrl = "jdbc:derby:databases/sigmax;create=true";
		
		if (!dbExists("databases/sigmax")) {
			try {
				dbConnection = DriverManager.getConnection(dbUrl);

				bCreated = createTablesSigmaXReplication(dbConnection);

			} catch (SQLException ex) {
				bCreated = false;
				logger.error(
						"DatabaseConnectionPool.createSigmaXReplicationDatabase: " + ex.getMessage());
				throw new SQLException(ex);
			} finally {
				if (dbConnection != null)
					dbConnection.close();
			}
		}
		
		try {
			dbConnection = DriverManager.getConnection(dbUrl);
			bCreated = fixEventSizeSigmaXReplication(dbConnection);
		} catch (SQLException ex) {
			bCreated = false;
			logger.error(
					"DatabaseConnectionPool.createSigmaXReplicationDatabase.fixEventSizeSigmaXReplication: " + ex.getMessage());
			throw new SQLException(ex);
		} finally {
			if (dbConnection != null)
				dbConnection.close();
		}

		return bCreated;

	}

	/**
	 * The path depends on whether the configuration Derby folder exists. If it does, missing
	 * columns are added first and then SettingsFacade.migrateSettings runs. If it does not,
	 * default settings are inserted only when getSettings returns null. A ConnectException from
	 * the facade is rethrown unchanged; other facade failures are logged and wrapped in
	 * MigrationFailedException. A borrowed facade is always returned in finally, and errors from
	 * the verify methods propagate as they are.
	 */
	public static void migrateSettings() throws ConnectException,MigrationFailedException,Exception  {

		if (dbExists("databases/configuracaoProcessador")) {
			
			verifyNewFieldsConfig();
			
			verifyNewFieldsOperationalFailure();
			
			SettingsFacade facade = null;
			try {
				facade = FacadePool.getInstance().borrowSettingsFacade();
				facade.migrateSettings();
			} catch (ConnectException ce) {
				throw ce;
			} catch (Exception e) {
				logger.error("DataBaseConnectionPool.createDatabase(migrando configurações):" + LogUtils.getExceptionMessage(e));
				throw new MigrationFailedException(e);
			} finally {
				if (facade != null) {
					FacadePool.getInstance().returnFacade(facade);
				}
			}

		} else {

			SettingsFacade facade = null;
			try {
				facade = FacadePool.getInstance().borrowSettingsFacade();

				if (facade.getSettings() == null) {
					facade.insertDefaultSettings();
				}
			} catch (ConnectException ce) {
				throw ce;
			} catch (Exception e) {
				logger.error("DataBaseConnectionPool.createDatabase (inserindo configurações defaul):" + LogUtils.getExceptionMessage(e));
				throw new MigrationFailedException(e);
			} finally {
				if (facade != null) {
					FacadePool.getInstance().returnFacade(facade);
				}

			}
		}

	}
	
	/**
	 * Despite the name, this builds and starts a HikariDataSource, so callers keep the result in
	 * the static fields rather than calling it again. Credentials are set only when both are
	 * non-blank; for example, a user with a blank password sets neither. The pool holds at most
	 * 200 connections, and getConnection waits up to 20 seconds (20000 ms) for a free one.
	 */
	private static DataSource getHikariConfig(String url,String username,String password,String driverClassName) {
		HikariConfig hc = new HikariConfig();

		if (StringUtils.isNotBlank(username) && StringUtils.isNotBlank(password)) {
			hc.setUsername(username);
			hc.setPassword(password);
		}
		hc.setJdbcUrl(url);
		hc.setDriverClassName(driverClassName);
		hc.setMaximumPoolSize(200);
		hc.setConnectionTimeout(TimeUnit.SECONDS.toMillis(20));
		return new HikariDataSource(hc);
	}
	
	/**
	 * Opens an unpooled connection to the configuration database that the caller must close.
	 * Because of create=true, Derby creates an empty database if none exists.
	 */
	public static Connection getDirectConnection() throws Exception {
		String dbUrl = "jdbc:derby:databases/configuracaoProcessador;create=true";

		try {
			return DriverManager.getConnection(dbUrl);
		}catch(Exception ex){
			 logger.error("DataBaseConnectionPool.getDirectConnection: " + LogUtils.getExceptionMessage(ex));
			 throw ex;
		}
	}
	
	
	/**
	 * Probes for the column by selecting it. When the error text names NU_PARTICAO_INFORMA_ERRO,
	 * the column is added through the same statement, and its default '001' fills existing rows.
	 * Any other SQL error is logged and swallowed, so the method returns normally. The statement
	 * and connection are closed in finally, including after the early return.
	 */
	public static void verifyNewFieldsConfig() throws Exception {

		Connection dbConnection = null;
		Statement stmt = null;

		try {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
			String dbUrl = "jdbc:derby:databases/configuracaoProcessador;create=true";

			dbConnection = DriverManager.getConnection(dbUrl);
			
			stmt = dbConnection.createStatement();
			stmt.executeQuery("SELECT  NU_PARTICAO_INFORMA_ERRO FROM CONFIGURACAO");
			
		} catch (SQLException ex) {
			
			if(LogUtils.getExceptionMessage(ex).indexOf("NU_PARTICAO_INFORMA_ERRO")>-1){

				stmt.execute("ALTER TABLE CONFIGURACAO ADD COLUMN NU_PARTICAO_INFORMA_ERRO VARCHAR(3) NOT NULL DEFAULT '001'");
				return;
			}
		
			logger.error("DatabaseConnectionPool.verifyNewFieldsConfig:" + LogUtils.getExceptionMessage(ex));
		
		} finally {
		
			if (stmt != null) {
				stmt.close();
			}
			if (dbConnection != null) {
				dbConnection.close();
			}
		}
	}
	
	
	/**
	 * Same probe, but the absence of FG_NOTIFICAR_FALHAOP_ALARME is taken to mean all six FALHAOP
	 * flags are absent. They are added together with default 0, in the order the CREATE TABLE
	 * lists them.
	 */
	public static void verifyNewFieldsOperationalFailure() throws Exception {

		Connection dbConnection = null;
		Statement stmt = null;

		try {
			Class.forName("org.apache.derby.jdbc.EmbeddedDriver");
			String dbUrl = "jdbc:derby:databases/configuracaoProcessador;create=true";

			dbConnection = DriverManager.getConnection(dbUrl);
			
			stmt = dbConnection.createStatement();
			stmt.executeQuery("SELECT FG_NOTIFICAR_FALHAOP_ALARME FROM CONFIGURACAO");
			
		} catch (SQLException ex) {
			
			if(LogUtils.getExceptionMessage(ex).indexOf("FG_NOTIFICAR_FALHAOP_ALARME")>-1){

				stmt.execute("ALTER TABLE CONFIGURACAO ADD COLUMN FG_NOTIFICAR_FALHAOP_ALARME INTEGER NOT NULL DEFAULT 0");
				stmt.execute("ALTER TABLE CONFIGURACAO ADD COLUMN FG_NOTIFICAR_FALHAOP_ARME INTEGER NOT NULL DEFAULT 0");
				stmt.execute("ALTER TABLE CONFIGURACAO ADD COLUMN FG_NOTIFICAR_FALHAOP_DESARME INTEGER NOT NULL DEFAULT 0");
				stmt.execute("ALTER TABLE CONFIGURACAO ADD COLUMN FG_NOTIFICAR_FALHAOP_TESTE_AUTOMATICO INTEGER NOT NULL DEFAULT 0");
				stmt.execute("ALTER TABLE CONFIGURACAO ADD COLUMN FG_NOTIFICAR_FALHAOP_SEM_CONTROLE INTEGER NOT NULL DEFAULT 0");
				stmt.execute("ALTER TABLE CONFIGURACAO ADD COLUMN FG_NOTIFICAR_FALHAOP_RONDA INTEGER NOT NULL DEFAULT 0");
				
				return;
			}
		
			logger.error("DatabaseConnectionPool.verifyNewFieldsConfig:" + LogUtils.getExceptionMessage(ex));
		
		} finally {
		
			if (stmt != null) {
				stmt.close();
			}
			if (dbConnection != null) {
				dbConnection.close();
			}
		}
	}

}
