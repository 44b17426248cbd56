/*
 * Keeps a static Settings cache that the running thread reloads from SettingsFacade about once per
 * second. getProcessorSettings returns the cache and loads it itself only when nothing is cached
 * yet. A failed load is logged and leaves the previous value, so callers may get stale settings,
 * or null if no load has succeeded.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.facade.SettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class ProcessorSettingsThread
    extends Thread {

    /**
     * Shared cache written by run and by getProcessorSettings and read by other threads.
     */
    private static Settings processorSettings;
    private static final SettingsFacade FACADE = new SettingsFacade();

    static Logger logger = Logger.getLogger(LogUtils.class);

    /**
     * Names the thread so it can be told apart in logs and thread dumps.
     */
    public ProcessorSettingsThread() {
        this.setName("ProcessorSettingsThread");
    }

    public void run() {

        while (true) {

            try {

                // On failure the catch keeps the previous value rather than clearing it.
                processorSettings = FACADE.getSettings();

            } catch (Exception e) {
                LogUtils.logException(e);
            }

            try {
                // Sets the refresh period of about one second.
                sleep(1000L);
            } catch (Exception ex) {
                LogUtils.logException(ex);
            }

        }

    }

    /**
     * Synchronized on the class; calls the facade only while nothing is cached, then returns the
     * cached value on every later call.
     */
    public synchronized static Settings getProcessorSettings() {

        if (processorSettings == null) {

            try {

                processorSettings = FACADE.getSettings();

            } catch (Exception e) {
                LogUtils.logException(e);
            }

        }

        return processorSettings;
    }

}
