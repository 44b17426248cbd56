/*
 * While replication is enabled in SigmaSettings, this thread sends events and refused packages to
 * SigmaX. getInstance hands out one shared instance, created lazily, and isStarted reports the
 * last value read for the flag. While replication is disabled, the outer loop checks the flag
 * again every second. A settings failure is logged and followed by the same one-second pause.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.SigmaXReplicationFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaXReplication;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtilsSigmaX;

import org.apache.log4j.Logger;

public class SigmaXEventReplicationThread extends Thread {

    static Logger logger = Logger.getLogger(LogUtilsSigmaX.class);

    private boolean enabled = false;
    private static SigmaXEventReplicationThread _instance;
    SigmaXReplication repInfo;

    SigmaXReplicationFacade facade = new SigmaXReplicationFacade();

    public static synchronized SigmaXEventReplicationThread getInstance() {
        if (_instance == null) {
            _instance = new SigmaXEventReplicationThread();
        }

        return _instance;
    }

    @Override
    public void finalize() {
        // Clears the flag, so isStarted then reports false.
        enabled = false;
    }

    public boolean isStarted() {
        return enabled;
    }

    public void run() {
        // True when the last pass sent something; in that case the next pass starts without the
        // one-second pause.
        boolean sent;
        while (true) {
            try {
                enabled = SigmaSettingsThread.getSigmaSettings() != null
                        ? SigmaSettingsThread.getSigmaSettings().isSigmaXReplicationEnabled() : false;
                // envio eventos
                sent = false;

                // Settings are re-read after each pass of this loop, so disabling replication
                // stops sending.
                while (enabled) {
                    try {
                        sent = facade.sendEvents();
                        // Because of short-circuit evaluation, refused packages are tried only
                        // when sendEvents sent nothing, so pending events go first.
                        sent = sent || facade.sendRefusedPackages();
                    } catch (Exception e) {
                        logger.error("Erro ao enviar eventos para o SigmaX: " + LogUtils.getExceptionMessage(e));
                        // A failed pass backs off for 59 seconds before the flag is read again.
                        this.sleep(59000);
                    }

                    if (!sent) {
                        try {
                            this.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                    // Null settings count as disabled, which ends the inner loop.
                    enabled = SigmaSettingsThread.getSigmaSettings() != null
                            ? SigmaSettingsThread.getSigmaSettings().isSigmaXReplicationEnabled() : false;
                }
            } catch (Exception e) {
                logger.error("Erro obtendo configurações do sigma");
            }
            try {
                this.sleep(1000);
            } catch (Exception e) {
            }
        }
    }
}
