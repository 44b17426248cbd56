/*
 * Base for pooled facades: closing one, for example at the end of try-with-resources, hands it
 * back to the shared FacadePool.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.Closeable;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Facade implements Closeable{
  static Logger logger = Logger.getLogger(LogUtils.class);

  @Override
  public void close() throws IOException{
    FacadePool.getInstance().returnFacade(this);
  }
}
