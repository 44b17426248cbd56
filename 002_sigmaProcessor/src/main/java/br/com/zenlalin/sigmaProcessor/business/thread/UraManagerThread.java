/*
 * Supervises the voice-response (URA) integration. The constructor loads the settings and, based
 * on the integration type, either starts an AsteriskManagerThread or prepares a
 * WebServiceUraThread. run then loops every three seconds. Each pass reloads the settings, stops
 * the web-service worker when both X2 and X5 are disabled, and starts a new worker when either
 * flag is on and the current one is not alive. It also asks UraFacade to handle the events
 * Asterisk did not treat. Every reload passes the settings to UraFacade through setSett, so the
 * facade and the loop work from the same values.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.UraFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.UraThread;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsUra;

import org.apache.log4j.Logger;

public class UraManagerThread extends Thread {
    /**
     * Integration codes compared with settings.getUraTipoIntegracao(). Any other value, such as
     * 99, starts no worker and leaves uraThread null, which turns off the web-service branch in
     * run.
     */
    public static final int URA_INTEGRACAO_MYSQL	= 0;
    public static final int URA_INTEGRACAO_WS       = 1;
    public static final int URA_INTEGRACAO_NENHUM   = 99;

    Logger logger = Logger.getLogger(LogUtilsUra.class);

    private SigmaSettings      settings;
    private UraThread          uraThread;
    private SigmaSettingsFacade settingsFacade = new SigmaSettingsFacade();
    private UraFacade           uraFacade      = new UraFacade();
    private int                 tipoIntegracaoUra;

    /**
     * Static flag, so it is shared by every instance. run sets it to true, and it is read and
     * changed only through the static accessors.
     */
    private static boolean running;

    public UraManagerThread() {
        LogUtilsUra.initLogger();
        // The first load must succeed: if it fails, settings is still null and reading the
        // integration type on the next line throws from the constructor.
        this.atualizarConfiguracoesSigma();
        this.tipoIntegracaoUra = settings.getUraTipoIntegracao();
        if( tipoIntegracaoUra == URA_INTEGRACAO_MYSQL ) {
            new AsteriskManagerThread().start();
        } else if( tipoIntegracaoUra == URA_INTEGRACAO_WS ) {
            // This worker is created but not started. Because an unstarted thread is not alive,
            // the first pass of run starts a fresh instance in its place whenever X2 or X5 is
            // enabled.
            uraThread = new WebServiceUraThread();
        }

    }

    @Override
    public void run() {
        UraManagerThread.running = true;
        // The outer loop re-enters the polling loop after any exception caught below, so the
        // manager never finishes on its own.
        while( true ) {
            try {
                while( true ) {
                    atualizarConfiguracoesSigma();
                    // Recomputed on every pass. uraThread is only non-null for the web-service
                    // type, so this is always false for the MySQL integration.
                    boolean integracaoWs = tipoIntegracaoUra == URA_INTEGRACAO_WS && uraThread != null;
                    if(     integracaoWs
                            && !settings.isUraX2Enabled()
                            && !settings.isUraX5Enabled()
                            && uraThread.isAlive() ) {
                        logger.info("UraManagerThread: Finalizando UraThread");
                        // stopThread only requests the stop. The worker may still be alive on
                        // later passes until its own loop notices and exits.
                        uraThread.stopThread();
                    }
                    if(     integracaoWs
                            && !uraThread.isAlive()
                            && (    settings.isUraX2Enabled()
                                    || settings.isUraX5Enabled() ) ) {
                        logger.info("UraManagerThread: Inicializando UraThread");
                        // A finished Thread cannot be started again, so a new instance replaces
                        // the dead one.
                        uraThread = new WebServiceUraThread();
                        uraThread.start();
                    }
                    // Unhandled events are also processed under the MySQL type when the MySecurity
                    // integration flag is on. A failure here is logged and sent to Papertrail
                    // without leaving the polling loop.
                    if(     integracaoWs
                            || settings.isIntegrationUraMySecurity() ) {
                        try {
                            uraFacade.tratarEventosSigmaNaoTratadosPeloAsterisk();
                        } catch( Exception e ) {
                            String exceptionMessage = LogUtilsUra.getExceptionMessage(e);
                            logger.error("UraManagerThread.run (tratarEventosSigmaNaoTratadosPeloAsterisk): "+exceptionMessage);
                            LogUtils.logInPapertrail(exceptionMessage);
                        }
                    }

                    Thread.sleep(3000);
                }
            } catch( Exception e ) {
                // On an unexpected failure the worker is stopped and the manager waits 60 seconds
                // before polling again. With no worker (non-WS types) polling resumes at once.
                logger.error("UraManagerThread.run: " +LogUtilsUra.getExceptionMessage(e)  );
                if(uraThread!=null){
                    if(uraThread.isAlive()){
                        uraThread.stopThread();
                    }
                    try{
                        sleep(60000);
                    }catch( Exception ex ){
                        logger.error("UraManagerThread.run.sleep: "+LogUtilsUra.getExceptionMessage(ex)  );    
                    }
                }
            }
        }
    }

    /**
     * If loading fails, the error is logged and the previous settings object stays in use by both
     * this thread and UraFacade.
     */
    private void atualizarConfiguracoesSigma() {
        try {
            settings = settingsFacade.getSigmaSettingsUra();
            uraFacade.setSett(settings);
        } catch( Exception e ) {
            logger.error("UraManagerThread.atualizarConfiguracoesSigma: "+LogUtilsUra.getExceptionMessage(e) );
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean running) {
        UraManagerThread.running = running;
    }

}
