/*
 * Pooled token whose close() hands this same instance back to the shared
 * ConcurrentEventInsertionsMonitorPool, so a try-with-resources block returns it automatically.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.factory.ConcurrentEventInsertionsMonitorPool;

import java.io.Closeable;
import java.io.IOException;

public class ConcurrentEventInsertionsMonitor implements Closeable {
	
	@Override
	public void close() throws IOException {
		ConcurrentEventInsertionsMonitorPool.getInstance().returnConcurrentEventInsertionsMonitor(this);
	}
}
