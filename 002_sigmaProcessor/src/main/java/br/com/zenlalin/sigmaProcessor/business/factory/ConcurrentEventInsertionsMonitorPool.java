/*
 * Hands out ConcurrentEventInsertionsMonitor objects from a keyed commons-pool pool that is sized
 * from a system property. Borrowers wait with no time limit once that many are out, so the pool
 * works as a cap on concurrent event insertions. A lazy synchronized singleton gives callers one
 * shared pool. Callers must pair each borrow with a return, or the cap shrinks for good.
 */
package br.com.zenlalin.sigmaProcessor.business.factory;

import br.com.zenlalin.sigmaProcessor.business.pojo.ConcurrentEventInsertionsMonitor;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.log4j.Logger;

/**
 * The Class ConcurrentEventInsertionsMonitorPool.
 */
public class ConcurrentEventInsertionsMonitorPool {
    
    /** The instance. */
    private static ConcurrentEventInsertionsMonitorPool instance;

	/** The Constant LOGGER. */
	private static final Logger LOGGER = Logger.getLogger(LogUtils.class);	

	/** The pool. */
	private final GenericKeyedObjectPool pool = new GenericKeyedObjectPool(new PoolableConcurrentEventInsertionsMonitorFactory());

        /**
         * Instantiates a new concurrent event insertions monitor pool.
         */
        public ConcurrentEventInsertionsMonitorPool(){
            // In commons-pool, a non-positive maxWait with the BLOCK action means a borrower waits
            // indefinitely rather than timing out.
            pool.setMaxWait(0);
            pool.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
            // maxActive is applied per key. Borrows only ever use one key, so this is the total
            // number of monitors that can be out at once.
            pool.setMaxActive(SystemPropertiesUtils.getMaxConcurrentEventInsertions());
            // FIFO order makes idle monitors be reused in the order they were returned.
            pool.setLifo(false);
        }
        
        /**
         * Borrow concurrent event insertions monitor.
         *
         * @return the concurrent event insertions monitor
         */
        public ConcurrentEventInsertionsMonitor borrowConcurrentEventInsertionsMonitor() {
        	ConcurrentEventInsertionsMonitor monitor = null;
            try {
            	// The class name is the only key used. Any pool exception is logged and null is
            	// returned, so callers must handle null.
            	monitor = (ConcurrentEventInsertionsMonitor)pool.borrowObject(ConcurrentEventInsertionsMonitor.class.getName());
            } catch (Exception e) {
            	LOGGER.error("Cannot borrow ConcurrentEventInsertionsMonitor object from pool: " + e.getMessage());
                
            }
            return monitor;
        }

        /**
         * Return concurrent event insertions monitor.
         *
         * @param monitor the monitor
         */
        public void returnConcurrentEventInsertionsMonitor(final ConcurrentEventInsertionsMonitor monitor) {
            try {
				// The key is taken from the runtime class, which matches the borrow key because
				// the factory creates exactly ConcurrentEventInsertionsMonitor. A null monitor is
				// ignored.
				if (monitor != null)
					pool.returnObject(monitor.getClass().getName(), monitor);
			} catch (Exception e) {
            	LOGGER.error("Cannot return ConcurrentEventInsertionsMonitor object to pool: " + e.getMessage());
            }
        }       
	
	/**
	 * Gets the single instance of ConcurrentEventInsertionsMonitorPool.
	 *
	 * @return single instance of ConcurrentEventInsertionsMonitorPool
	 */
	public static synchronized ConcurrentEventInsertionsMonitorPool getInstance(){
		if (ConcurrentEventInsertionsMonitorPool.instance==null){
			ConcurrentEventInsertionsMonitorPool.instance = new ConcurrentEventInsertionsMonitorPool();
		}
		return ConcurrentEventInsertionsMonitorPool.instance;
	}
}
