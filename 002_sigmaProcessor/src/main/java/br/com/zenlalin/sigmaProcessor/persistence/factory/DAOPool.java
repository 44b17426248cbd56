/*
 * Hands out data-access objects from one keyed Apache Commons object pool, where each key is the
 * fully qualified name of a DAO interface and PoolableDAOFactory builds the instances. A shared
 * instance comes from getInstance; a caller borrows a DAO with its JDBC connection, uses it, and
 * gives it back through returnDAO, which works out the key again from the object's class. Every
 * borrow method takes the same steps: fetch an object for its interface key, attach the caller's
 * connection, and on any exception log a coded message and return null instead of throwing.
 */
package br.com.zenlalin.sigmaProcessor.persistence.factory;

import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAttendantDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IBaseDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICompanyDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IConfiguracaoDiscagemDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IKiperMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ILineDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMobilePushNotificationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMySafetyDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IPatrolCarDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IRadioAutomaticTestDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptorDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IServiceOrderDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IServidorDigifortDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaSettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaXReplicationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISystem5ImageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITrackingDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ITransmitterDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IUserDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IZoneDAO;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.Connection;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.log4j.Logger;

public class DAOPool {

	/**
	 * Created lazily by getInstance and kept for the life of the class.
	 */
	private static DAOPool instance;
	/**
	 * One pool serves every DAO type; keys are interface name strings such as
	 * IZoneDAO.class.getName(), so limits and idle objects are counted per interface, not across
	 * the pool.
	 */
	GenericKeyedObjectPool pool = new GenericKeyedObjectPool(new PoolableDAOFactory());
	/**
	 * Messages are written under the LogUtils logger name, not under DAOPool's.
	 */
	static Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Example of these settings: with 200 ZoneDAOs out, a 201st borrowZoneDAO waits up to 10
	 * seconds; if none comes back, borrowObject throws, the borrow method logs it and the caller
	 * gets null.
	 */
	public DAOPool() {
		/**
		 * Tempo maximo (em milisegundos), que o pool espera ate que um objeto
		 * fique disponivel, caso o pool esteja exausto.
		 */
		pool.setMaxWait(10000L);
		/**
		 * Quando o pool estiver exausto, significa que todos os objetos
		 * disponibilizados pelo pool estao em uso. Com a acao 1 (bloquear),
		 * o pedido espera ate o tempo maximo acima.
		 */
		pool.setWhenExhaustedAction((byte) 1);
		/**
		 * Numero maximo de objetos ativos por chave (tipo de DAO).
		 */
		pool.setMaxActive(200);
	}

	/**
	 * The caller must check for null, since any pool or factory failure ends here as a logged
	 * DAPOOL01 and a null result rather than an exception.
	 */
	public IReceptorDAO borrowReceptorDAO(Connection con) {
		try {
			IReceptorDAO dao = null;
			// The cast is sound only while the factory builds, for this key, an object that
			// implements IReceptorDAO; otherwise a ClassCastException is caught and logged like
			// any other failure.
			dao = (IReceptorDAO) pool.borrowObject(IReceptorDAO.class.getName());
			// Set on every borrow because pooled instances are reused, so this makes the object
			// work on the current caller's connection.
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL01: " + e.getMessage());
			return null;
		}

	}

	public IReceptedDataDAO borrowReceptedDataDAO(Connection con) {
		try {
			IReceptedDataDAO dao = null;
			dao = (IReceptedDataDAO) pool.borrowObject(IReceptedDataDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			// Each borrow method logs under its own prefix, which tells which DAO type failed to
			// be handed out.
			logger.error("DAPOOL03: " + e.getMessage());
			return null;
		}
	}

	public ITransmitterDAO borrowTransmitterDAO(Connection con) {
		try {
			ITransmitterDAO dao = null;
			dao = (ITransmitterDAO) pool.borrowObject(ITransmitterDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL04: " + e.getMessage());
			return null;
		}
	}

	public ISettingsDAO borrowSettingsDAO(Connection con) {
		try {
			ISettingsDAO dao = null;
			dao = (ISettingsDAO) pool.borrowObject(ISettingsDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL05: " + e.getMessage());
			return null;
		}
	}

	public ICentralDAO borrowCentralDAO(Connection con) {
		try {
			ICentralDAO dao = null;
			dao = (ICentralDAO) pool.borrowObject(ICentralDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL06: " + e.getMessage());
			return null;
		}
	}

	public IEventDAO borrowEventDAO(Connection con) {
		try {
			IEventDAO dao = null;
			dao = (IEventDAO) pool.borrowObject(IEventDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL07: " + e.getMessage());
			return null;
		}
	}

	public ISigmaSettingsDAO borrowSigmaSettingsDAO(Connection con) {
		try {
			ISigmaSettingsDAO dao = null;
			// Same borrow-and-attach steps as the methods above, keyed by the ISigmaSettingsDAO
			// name.
			dao = (ISigmaSettingsDAO) pool.borrowObject(ISigmaSettingsDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL08: " + e.getMessage());
			return null;
		}
	}

	public IMessageDAO borrowMessageDAO(Connection con) {
		try {
			IMessageDAO dao = null;
			dao = (IMessageDAO) pool.borrowObject(IMessageDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL09: " + e.getMessage());
			return null;
		}
	}

	public IAlarmScheduleDAO borrowAlarmScheduleDAO(Connection con) {
		try {
			IAlarmScheduleDAO dao = null;
			dao = (IAlarmScheduleDAO) pool.borrowObject(IAlarmScheduleDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL11: " + e.getMessage());
			return null;
		}
	}

	public ITrackingDAO borrowTrackingDAO(Connection con) {
		try {
			ITrackingDAO dao = null;
			dao = (ITrackingDAO) pool.borrowObject(ITrackingDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL12: " + e.getMessage());
			return null;
		}
	}

	public IPatrolCarDAO borrowPatrolCarDAO(Connection con) {
		try {
			IPatrolCarDAO dao = null;
			dao = (IPatrolCarDAO) pool.borrowObject(IPatrolCarDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL13: " + e.getMessage());
			return null;
		}
	}

	public ISigmaXReplicationDAO borrowSigmaXReplicationDAO(Connection con) {
		try {
			ISigmaXReplicationDAO dao = null;
			dao = (ISigmaXReplicationDAO) pool.borrowObject(ISigmaXReplicationDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL14: " + e.getMessage());
			return null;
		}
	}

	public ICompanyDAO borrowCompanyDAO(Connection con) {
		try {
			ICompanyDAO dao = null;
			dao = (ICompanyDAO) pool.borrowObject(ICompanyDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL14: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Hands a borrowed DAO back to the pool; a null argument is ignored, so callers can pass the
	 * result of a failed borrow without a check.
	 */
	public void returnDAO(IBaseDAO dao) {
		if (dao != null) {
			try {
				// The key is taken from the first interface the object's runtime class declares
				// directly, so that interface must be the same one whose name was used to borrow
				// it, or the object goes back under a different key.
				Class<?> iface = dao.getClass().getInterfaces()[0];
				// Because the connection is not cleared here, the next borrower gets the object
				// with this caller's connection still attached until its borrow method sets its
				// own.
				pool.returnObject(iface.getName(), dao);
			} catch (Exception e) {
				// A class that declares no interface makes the lookup above throw; that error and
				// any pool rejection are only logged as DAPOOL02, and the object is not returned.
				logger.error("DAPOOL02: " + e.getMessage());

			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls create one shared pool; the public constructor
	 * still lets other code build separate pools with their own limits.
	 */
	public static synchronized DAOPool getInstance() {
		if (instance == null) {
			instance = new DAOPool();

		}
		return instance;
	}

	public IMySafetyDAO borrowMySafetyDAO(Connection con) {
		try {
			IMySafetyDAO dao = null;
			dao = (IMySafetyDAO) pool.borrowObject(IMySafetyDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			// From here on the log prefix is the method name instead of a DAPOOL code.
			logger.error("borrowMySafetyDAO: " + e.getMessage());
			return null;
		}
	}

	public IMobilePushNotificationDAO borrowMobilePushNotificationDAO(Connection con) {
		try {
			IMobilePushNotificationDAO dao = null;
			dao = (IMobilePushNotificationDAO) pool.borrowObject(IMobilePushNotificationDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("borrowMobilePushNotificationDAO: " + e.getMessage());
			return null;
		}
	}

	public ILineDAO borrowLineDAO(Connection con) {
		try {
			ILineDAO dao = null;
			dao = (ILineDAO) pool.borrowObject(ILineDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("borrowLineDAO: " + e.getMessage());
			return null;
		}
	}

	public IAttendantDAO borrowAttendantDAO(Connection con) {
		try {
			IAttendantDAO dao = null;
			dao = (IAttendantDAO) pool.borrowObject(IAttendantDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("borrowAttendantDAO: " + e.getMessage());
			return null;
		}
	}

	public IKiperMessageDAO borrowKiperMessageDAO(Connection con) {
		try {
			IKiperMessageDAO dao = null;
			dao = (IKiperMessageDAO) pool.borrowObject(IKiperMessageDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("borrowKiperMessagetDAO: " + e.getMessage());
			return null;
		}
	}

	public IServidorDigifortDAO borrowServidorDigifortDAO(Connection con) {
		try {
			IServidorDigifortDAO dao = null;
			dao = (IServidorDigifortDAO) pool.borrowObject(IServidorDigifortDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("borrowServidorDigifortDAO: " + e.getMessage());
			return null;
		}
	}

	public IConfiguracaoDiscagemDAO borrowConfiguracaoDiscagemDAO(Connection con) {
		try {
			IConfiguracaoDiscagemDAO dao = null;
			dao = (IConfiguracaoDiscagemDAO) pool.borrowObject(IConfiguracaoDiscagemDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("borrowConfiguracaoDiscagemDAO: " + e.getMessage());
			return null;
		}
	}

	public IZoneDAO borrowZoneDAO(Connection con) {
		try {
			IZoneDAO dao = null;
			dao = (IZoneDAO) pool.borrowObject(IZoneDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("borrowZoneDAO: " + e.getMessage());
			return null;
		}
	}

	public IRadioAutomaticTestDAO borrowRadioAutomaticTestDAO(Connection connection) {
		try {
			IRadioAutomaticTestDAO dao = null;
			dao = (IRadioAutomaticTestDAO) pool.borrowObject(IRadioAutomaticTestDAO.class.getName());
			dao.setConnection(connection);
			return dao;
		} catch (Exception e) {
			logger.error("borrowRadioAutomaticTestDAO: " + e.getMessage());
			return null;
		}
	}

	public ISystem5ImageDAO borrowSystem5ImageDAO(Connection con) {
		try {
			ISystem5ImageDAO dao = null;
			dao = (ISystem5ImageDAO) pool.borrowObject(ISystem5ImageDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("borrowSystem5ImageDAO: " + e.getMessage());
			return null;
		}
	}
	
	public IUserDAO borrowUserDAO(Connection con) {
		// Same steps as the other borrow methods, with the return moved after the try; a failure
		// still yields null.
		IUserDAO dao;
		try {
		
			dao = (IUserDAO) pool.borrowObject(IUserDAO.class.getName());
			dao.setConnection(con);
			
		} catch (Exception e) {
			logger.error("borrowUserDAO: " + e.getMessage());
			return null;
		}
		return dao;
	}
	
	/**
	 * Borrows an IServiceOrderDAO with the same steps; failures are logged as DAPOOL15.
	 */
	public IServiceOrderDAO borrowServiceOrderDAO(Connection con) {
		try {
			IServiceOrderDAO dao = null;
			dao = (IServiceOrderDAO) pool.borrowObject(IServiceOrderDAO.class.getName());
			dao.setConnection(con);
			return dao;
		} catch (Exception e) {
			logger.error("DAPOOL15: " + e.getMessage());
			return null;
		}

	}

}
