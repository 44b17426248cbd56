/*
 * Runs an endless loop that asks MySafetyFacade to handle push notifications, pausing one second
 * between passes. A LicenseExpiredException or any other exception is logged, and the loop then
 * pauses one minute instead of one second before the next pass, so a lasting failure writes about
 * one log line per minute.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.MySafetyFacade;
import br.com.zenlalin.sigmaProcessor.exception.LicenseExpiredException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

/**
 * MySafety push notifications engine.
 *
 */
public class MySafetyThread extends Thread{

	Logger          logger = Logger.getLogger(LogUtils.class);
	MySafetyFacade  facade = new MySafetyFacade();

        public MySafetyThread() {
            setName(this.getClass().getName());
        }
        
        @Override
        public void run() {
            while (true) {
                try {
                    facade.handlePushNotifications();
                    this.sleep(1000);
                } catch (LicenseExpiredException e) {
                    logger.error(e.getMessage()+". Message was not sent.");
                    waitOneMinute();
                } catch (Exception ex) {
                    logger.error("MySafetyThread.run: "+LogUtils.getExceptionMessage(ex));
                    waitOneMinute();
                }
            }
	}
        
        /**
         * Sleeps 60 * 1000 = 60000 ms. An interrupt only ends the pause early, and the loop in run
         * resumes.
         */
        private void waitOneMinute() {
            try {
                this.sleep(60 * 1000);
            } catch (InterruptedException e) {
            }
        }

}
