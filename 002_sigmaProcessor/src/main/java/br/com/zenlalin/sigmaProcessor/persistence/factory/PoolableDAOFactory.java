/*
 * Supplies DAO instances to an Apache Commons keyed object pool. When the pool needs a new object
 * for a key, makeObject turns the key into a string and returns a new implementation of the first
 * DAO interface whose fully qualified name appears in it. The activation, passivation and
 * destruction hooks are empty, so a pooled DAO keeps whatever state it had when returned, and
 * validation reports every instance as invalid. The class holds no fields, so one factory can
 * serve any number of keys.
 */
package br.com.zenlalin.sigmaProcessor.persistence.factory;

import br.com.zenlalin.sigmaProcessor.persistence.dao.AlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.AttendantDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.CentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.CompanyDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.ConfiguracaoDiscagemDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.EventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.KiperMessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.LineDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.MessageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.MobilePushNotificationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.MySafetyDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.PatrolCarDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.RadioAutomaticTestDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.ReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.ReceptorDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.ServiceOrderDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.ServidorDigifortDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.SettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.SigmaSettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.SigmaXReplicationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.System5ImageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.TrackingDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.TransmitterDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.UserDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.ZoneDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAlarmScheduleDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IAttendantDAO;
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

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * Stateless factory on the raw KeyedPoolableObjectFactory interface, so keys and values are plain
 * Objects and the DAO type is recovered only from the key's text.
 */
public class PoolableDAOFactory implements KeyedPoolableObjectFactory {

	/**
	 * Called by the pool before an instance is handed out; it does nothing, so a borrowed DAO is
	 * not reset.
	 */
	@Override
	public void activateObject(Object arg0, Object arg1) throws Exception {

	}

	/**
	 * Called when the pool discards an instance; it does nothing, so any resources a DAO opened
	 * itself are not released here.
	 */
	@Override
	public void destroyObject(Object key, Object value) throws Exception {

	}

	/**
	 * Builds a fresh DAO for the key by substring matching rather than equality. A Class object
	 * key, whose toString is "interface " plus the name, matches, and so does any string that
	 * embeds the interface name. For example, a key whose text contains the fully qualified name
	 * of IZoneDAO falls through every earlier test and yields a new ZoneDAO. A null key throws
	 * NullPointerException at the first toString call.
	 */
	@Override
	public Object makeObject(Object key) throws Exception {

		// Tests run top to bottom and the first match returns, so a new interface needs its own
		// branch, and it would be hidden if placed after a branch whose name is a substring of its
		// own.
		if (key.toString().contains(IReceptorDAO.class.getName())) {
			return new ReceptorDAO();
		} else if (key.toString().contains(IReceptedDataDAO.class.getName())) {
			return new ReceptedDataDAO();
		} else if (key.toString().contains(ITransmitterDAO.class.getName())) {
			return new TransmitterDAO();
		} else if (key.toString().contains(ISettingsDAO.class.getName())) {
			return new SettingsDAO();
		} else if (key.toString().contains(ICentralDAO.class.getName())) {
			return new CentralDAO();
		} else if (key.toString().contains(IEventDAO.class.getName())) {
			return new EventDAO();
		} else if (key.toString().contains(IKiperMessageDAO.class.getName())) {
			return new KiperMessageDAO();
		} else if (key.toString().contains(ISigmaSettingsDAO.class.getName())) {
			return new SigmaSettingsDAO();
		} else if (key.toString().contains(IAlarmScheduleDAO.class.getName())) {
			return new AlarmScheduleDAO();
		} else if (key.toString().contains(IMessageDAO.class.getName())) {
			return new MessageDAO();
		} else if (key.toString().contains(ITrackingDAO.class.getName())) {
			return new TrackingDAO();
		} else if (key.toString().contains(IPatrolCarDAO.class.getName())) {
			return new PatrolCarDAO();
		} else if (key.toString().contains(ISigmaXReplicationDAO.class.getName())) {
			return new SigmaXReplicationDAO();
		} else if (key.toString().contains(IMySafetyDAO.class.getName())) {
			return new MySafetyDAO();
		} else if (key.toString().contains(IMobilePushNotificationDAO.class.getName())) {
			return new MobilePushNotificationDAO();
		} else if (key.toString().contains(ICompanyDAO.class.getName())) {
			return new CompanyDAO();
		} else if (key.toString().contains(ILineDAO.class.getName())) {
			return new LineDAO();
		} else if (key.toString().contains(IAttendantDAO.class.getName())) {
			return new AttendantDAO();
		} else if (key.toString().contains(IServidorDigifortDAO.class.getName())) {
			return new ServidorDigifortDAO();
		} else if (key.toString().contains(IConfiguracaoDiscagemDAO.class.getName())) {
			return new ConfiguracaoDiscagemDAO();
		} else if (key.toString().contains(IZoneDAO.class.getName())) {
			return new ZoneDAO();
		} else if (key.toString().contains(IRadioAutomaticTestDAO.class.getName())) {
			return new RadioAutomaticTestDAO();
		} else if (key.toString().contains(ISystem5ImageDAO.class.getName())) {
			return new System5ImageDAO();
		} else if (key.toString().contains(IUserDAO.class.getName())) {
			return new UserDAO();
		} else if (key.toString().contains(IServiceOrderDAO.class.getName())) {
			return new ServiceOrderDAO();
		}
		// A key naming none of the listed interfaces yields null rather than throwing.
		return null;
	}

	/**
	 * Called when an instance goes back to the pool; it does nothing, so a DAO is stored as it was
	 * left after use.
	 */
	@Override
	public void passivateObject(Object arg0, Object arg1) throws Exception {

	}

	/**
	 * Returns false for every instance, so whenever the pool validates a DAO it treats that DAO as
	 * invalid.
	 */
	@Override
	public boolean validateObject(Object arg0, Object arg1) {
		return false;
	}

}
