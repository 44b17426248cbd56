/*
 * Calls UserFacade.handleKeepAlive every 30 seconds for as long as the process runs. An Exception
 * is logged and the loop continues. An Error is treated as fatal: a dialog is shown through the
 * supplied TOUpdateInterface on the Swing event thread, and then the JVM exits with status 1.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.facade.UserFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.awt.EventQueue;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class UserKeepAliveThread extends TaskThread{

    Logger	        logger      = Logger.getLogger(LogUtils.class);
    UserFacade      facade      = new UserFacade();
    /**
     * UI callback, used only to show the fatal-error dialog.
     */
    private final TOUpdateInterface to;

    public UserKeepAliveThread(final TOUpdateInterface to){
        this.to = to;
    }


    @Override
    public void run() {
        while(true){
            try{
                facade.handleKeepAlive();
            } catch( Exception e) {
                logger.error("UserKeepAliveThread.run: " + LogUtils.getExceptionMessage(e));
            } catch( Error e) {
                logger.error("Fatal Error: " + LogUtils.getExceptionMessage(e) );
                // The dialog is queued on the AWT event dispatch thread. System.exit runs there
                // only after showMessageDialog returns, and meanwhile this loop keeps sleeping and
                // retrying.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        UserKeepAliveThread.this.to.showMessageDialog(I18NUtils.getString(I18N_A_M.FATAL_ERROR_CHECKING_USERS_KEEP_ALIVE, new Object[]{I18N_A_M.ATTENTION}), I18NUtils.getString(I18N_A_M.ATTENTION), JOptionPane.ERROR_MESSAGE);
                        System.exit(1);
                    }
                });
            }
            sleep();
        }
    }

    private void sleep(){
        try{
            // Thread.sleep is static and pauses the calling thread for 30 s. An interruption is
            // logged and the loop goes on at once.
            this.sleep( 30000 );
        }catch( Exception e ){
            LogUtils.logException(e);
        }
    }

}
