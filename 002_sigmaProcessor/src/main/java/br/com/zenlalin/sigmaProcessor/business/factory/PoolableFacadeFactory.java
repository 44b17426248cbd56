/*
 * Builds facade instances for FacadePool's keyed pool by matching the key, a class name, against
 * each supported facade class. Its activate, passivate and destroy hooks do nothing, so a pooled
 * facade keeps its state between borrowers.
 */
package br.com.zenlalin.sigmaProcessor.business.factory;

import br.com.zenlalin.sigmaProcessor.business.facade.AlarmScheduleFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ManagementNotificationFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ServidorDigifortFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaInternalProtocolFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaXReplicationFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * A factory for creating PoolableFacade objects.
 */
public class PoolableFacadeFactory implements KeyedPoolableObjectFactory {

	/* (non-Javadoc)
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#activateObject(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void activateObject(Object arg0, Object arg1) throws Exception {
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#destroyObject(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void destroyObject(Object arg0, Object arg1) throws Exception {
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#makeObject(java.lang.Object)
	 */
	@Override
	public Object makeObject(Object obj) throws Exception {
            // The match is a substring test on the key's string form, checked in this order, and
            // the first class whose full name occurs in the key wins. No full name here contains
            // another (SettingsFacade and SigmaSettingsFacade differ after "facade.S"), so the
            // order does not change which class is built for an exact class-name key.
            if (obj.toString().indexOf(ReceptorFacade.class.getName())>-1){
                return new ReceptorFacade();
            }
            if (obj.toString().indexOf(ReceptedDataFacade.class.getName())>-1) {
                return new ReceptedDataFacade();
            }
            if (obj.toString().indexOf(TransmitterFacade.class.getName())>-1){
                return new TransmitterFacade();
            }
            if (obj.toString().indexOf(SettingsFacade.class.getName())>-1) {
                return new SettingsFacade();
            }
            if (obj.toString().indexOf(AlarmScheduleFacade.class.getName())>-1) {
                return new AlarmScheduleFacade();
            }
            if (obj.toString().indexOf(SigmaSettingsFacade.class.getName())>-1) {
                return new SigmaSettingsFacade();
            }
            if (obj.toString().indexOf(ManagementNotificationFacade.class.getName())>-1) {
                return new ManagementNotificationFacade();
            }
            if (obj.toString().indexOf(SigmaXReplicationFacade.class.getName())>-1) {
                return new SigmaXReplicationFacade();
            }
            if (obj.toString().indexOf(SigmaInternalProtocolFacade.class.getName())>-1) {
                return new SigmaInternalProtocolFacade();
            }
            if (obj.toString().indexOf(ServidorDigifortFacade.class.getName())>-1){
                return new ServidorDigifortFacade();
            }
            // A key that contains none of the supported names yields null instead of a facade.
            return null;
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#passivateObject(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void passivateObject(Object arg0, Object arg1) throws Exception {
	}

	/* (non-Javadoc)
	 * @see org.apache.commons.pool.KeyedPoolableObjectFactory#validateObject(java.lang.Object, java.lang.Object)
	 */
	@Override
	public boolean validateObject(Object arg0, Object arg1) {
		// With the pool's default settings, which FacadePool leaves unchanged, validation is not
		// run, so this false result does not reject pooled facades.
		return false;
	}

}
