/*
 * Web-service URA worker. While no stop has been requested and X2 or X5 is enabled, each
 * one-second pass checks the available lines, handles events that have no available contacts,
 * sends pending events to the service through UraDelegate, and reloads the settings, all through
 * helpers inherited from UraThread. Any exception escaping the loop marks the thread stopped and
 * ends it, and UraManagerThread can then start a replacement.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.delegate.UraDelegate;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventPackage;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.UraThread;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsUra;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public class WebServiceUraThread extends UraThread{

    private static final Logger         logger      = Logger.getLogger(LogUtilsUra.class);

    private final UraDelegate	        uraDelegate = new UraDelegate();

    @Override
    public void run() {
        try{
            atualizarConfiguracoesSigma();
            // Settings are reloaded at the end of each pass, so disabling both flags ends the loop
            // on the next check.
            while( !isStopThread() && (getSettings().isUraX2Enabled() || getSettings().isUraX5Enabled()) ) {
                verificarLinhasDisponiveis();
                tratarEventosSemContatosDisponiveis();
                enviarEventos();
                Thread.sleep( 1000 );
                atualizarConfiguracoesSigma();
            }
        }catch( Exception e ){
            stopThread();
            logger.error( "WebServiceUraThread.run: " + LogUtilsUra.getExceptionMessage( e ) );
        }
    }

    private void enviarEventos(){
        try{
            Hashtable<Long, EventPackage> lista = buscarEventos();
            // A null or empty result sends nothing and logs nothing.
            if( lista != null && !lista.isEmpty() ){
                uraDelegate.enviarEventosWS( lista );
                logger.info( "WebServiceUraThread: Eventos enviados para URA. Total: " + lista.size() );
            }
        }catch( Exception e ){
            // A send failure only sets the stop flag. The current pass still sleeps and reloads
            // settings, and then the loop condition ends the thread.
            setStopThread( true );
            logger.error( "WebServiceUraThread.enviarEventos: " + LogUtilsUra.getExceptionMessage( e ) );
        }
    }

}
