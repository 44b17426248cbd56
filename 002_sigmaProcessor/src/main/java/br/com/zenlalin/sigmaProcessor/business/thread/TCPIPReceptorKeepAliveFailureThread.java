/*
 * Runs a background thread that checks once per second for transmitters whose keep-alive has
 * failed, using a single TransmitterFacade borrowed from the pool. Each check is given the
 * database time read at startup, or the local clock if that time cannot be read.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.util.Date;

import org.apache.log4j.Logger;

public class TCPIPReceptorKeepAliveFailureThread extends Thread
{
    Logger logger = Logger.getLogger(LogUtils.class);
    TOUpdateInterface to;
    Date dataInicializacao;

    public TCPIPReceptorKeepAliveFailureThread(TOUpdateInterface to)
	{
        this.to = to;
    }

    public void run()
	{
	    TransmitterFacade facade = null;
	    try 
	    {
			dataInicializacao = SigmaSettingsThread.getSigmaSettings().getHoraAtual();
		}
	    catch (Exception e) 
	    {
	        logger.error("TCPIPReceptorKeepAliveFailureThread. erro ao obter horário de inicialização do BD. Utilizado o horário da máquina local.");
	        dataInicializacao = new Date();
		}
	    try 
	    {
	        facade = FacadePool.getInstance().borrowTransmitterFacade();
	        // An exception from one check is logged and the loop continues; only an Error ends the
	        // thread.
	        for(;;) 
	        {
	            try 
	            {
	                sleep(1000);
	                facade.handleKeepAliveFailuredTransmitters(to, dataInicializacao);
	            }
	            catch (Exception e) 
	            {
	                logger.error(e.getMessage());
	            }
	        }
	    }
	    catch (Error e1) 
	    {
	        logger.error(e1.getMessage());
	    }
	}
}
