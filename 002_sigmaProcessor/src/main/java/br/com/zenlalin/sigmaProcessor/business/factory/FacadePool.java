/*
 * Shares pooled facade instances from a single keyed commons-pool pool, where the key is the
 * facade's fully qualified class name. Each borrow method asks the pool for its own class name and
 * logs a coded error, returning null, if the borrow fails. returnFacade gives an instance back
 * under its runtime class name, which is the same key used to borrow it. PoolableFacadeFactory
 * builds new instances on demand, and getInstance lazily creates one shared pool.
 */
package br.com.zenlalin.sigmaProcessor.business.factory;

import br.com.zenlalin.sigmaProcessor.business.facade.AlarmScheduleFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.Facade;
import br.com.zenlalin.sigmaProcessor.business.facade.ManagementNotificationFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ServidorDigifortFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaInternalProtocolFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.SigmaXReplicationFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.log4j.Logger;

public class FacadePool {
	private GenericKeyedObjectPool pool = new GenericKeyedObjectPool(new PoolableFacadeFactory());
	private static FacadePool instance;
	static Logger logger = Logger.getLogger(LogUtils.class);
	
	public FacadePool(){
		// When a key has all 300 instances out, a borrower blocks for up to 10000 ms. After that
		// the borrow fails, and the borrow method logs the error and returns null.
		this.pool.setMaxWait(10000);
                this.pool.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
                // In a keyed pool this limit is per key, so each facade class can have up to 300
                // instances out at once.
                this.pool.setMaxActive(300);
	}

	public ReceptorFacade borrowReceptorFacade() {
		ReceptorFacade facade = null;
		try {
			// Every borrow method follows this pattern: on any pool exception it logs a code and
			// returns null, so callers must check for null before using the facade.
			facade = (ReceptorFacade)pool.borrowObject(ReceptorFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL01: "+e.getMessage());
		}
		return facade;
	}
	
	public ReceptedDataFacade borrowReceptedDataFacade() {
		ReceptedDataFacade facade = null;
		try {
			facade = (ReceptedDataFacade)pool.borrowObject(ReceptedDataFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL03: "+e.getMessage());
		}
		return facade;
	}

	public TransmitterFacade borrowTransmitterFacade() {
		TransmitterFacade facade = null;
		try {
			facade = (TransmitterFacade)pool.borrowObject(TransmitterFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL04: "+e.getMessage());
		}
		return facade;
	}
	
	public SettingsFacade borrowSettingsFacade() {
		SettingsFacade facade = null;
		try {
			facade = (SettingsFacade)pool.borrowObject(SettingsFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL05: "+e.getMessage());
		}
		return facade;
	}
	
	public SigmaSettingsFacade borrowSigmaSettingsFacade() {
		SigmaSettingsFacade facade = null;
		try {
			facade = (SigmaSettingsFacade)pool.borrowObject(SigmaSettingsFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL06: "+e.getMessage());
		}
		return facade;
	}
	
	public AlarmScheduleFacade borrowAlarmScheduleFacade() {
		AlarmScheduleFacade facade = null;
		try {
			facade = (AlarmScheduleFacade)pool.borrowObject(AlarmScheduleFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL07: "+e.getMessage());
		}
		return facade;
	}
	
	public ManagementNotificationFacade borrowManagementNotificationFacade() {
		ManagementNotificationFacade facade = null;
		try {
			facade = (ManagementNotificationFacade)pool.borrowObject(ManagementNotificationFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL08: "+e.getMessage());
		}
		return facade;
	}
	
	public SigmaXReplicationFacade borrowSigmaXReplicationFacade() {
		SigmaXReplicationFacade facade = null;
		try {
			facade = (SigmaXReplicationFacade)pool.borrowObject(SigmaXReplicationFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL08: "+e.getMessage());
		}
		return facade;
	}

	public SigmaInternalProtocolFacade borrowSigmaInternalProtocolFacade() {
		SigmaInternalProtocolFacade facade = null;
		try {
			facade = (SigmaInternalProtocolFacade)pool.borrowObject(SigmaInternalProtocolFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL09: "+e.getMessage());
		}
		return facade;
	}
	
	public ServidorDigifortFacade borrowServidorDigifortFacade() {
		ServidorDigifortFacade facade = null;
		try {
			facade = (ServidorDigifortFacade) pool.borrowObject(ServidorDigifortFacade.class.getName());
		} catch (Exception e) {
			logger.error("FCPOOL10: "+e.getMessage());
		}
		return facade;
	}
	
	/**
	 * A facade is only accepted back under the key of its runtime class, and null is ignored.
	 * Failures are logged with a stack trace rather than thrown.
	 */
	public void returnFacade(Facade facade){
		try {
			if (facade!=null)
				pool.returnObject(facade.getClass().getName(),facade);
		} catch (Exception e) {
			logger.error("FCPOOL02:"+e.getMessage());
			e.printStackTrace();
		} 
	}
	
	/**
	 * Synchronization makes concurrent first callers share one pool. The public constructor can
	 * still create separate pools.
	 */
	public static synchronized FacadePool getInstance(){
		if (instance==null){
			instance = new FacadePool();
		}
		return instance;
	}
}
