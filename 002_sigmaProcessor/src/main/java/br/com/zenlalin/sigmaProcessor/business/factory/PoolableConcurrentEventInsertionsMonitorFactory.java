/*
 * Feeds the monitor pool by building a new ConcurrentEventInsertionsMonitor for any key. Its
 * activate, passivate and destroy hooks do nothing, so a returned monitor is handed out again with
 * whatever state it holds.
 */
package br.com.zenlalin.sigmaProcessor.business.factory;

import br.com.zenlalin.sigmaProcessor.business.pojo.ConcurrentEventInsertionsMonitor;

import org.apache.commons.pool.KeyedPoolableObjectFactory;

/**
 * A factory for creating PoolableConcurrentEventInsertionsMonitor objects.
 */
public class PoolableConcurrentEventInsertionsMonitorFactory implements KeyedPoolableObjectFactory {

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
		// The key is ignored; every call yields a new monitor.
		return new ConcurrentEventInsertionsMonitor();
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
		// The pool shown does not turn on testing on borrow, return or idle, and that testing is
		// off by default in commons-pool, so this result is not consulted there.
		return false;
	}
}
