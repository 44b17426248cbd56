/*
 * Reads and updates Settings and sends a test email, each through a SettingsFacade borrowed from
 * FacadePool and returned in finally. Every failure is rethrown wrapped in a plain Exception whose
 * cause is the original, so callers must unwrap it to see the real type.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.facade.SettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;

public class SettingsDelegate {

	public Settings getSettings() throws Exception {
		SettingsFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowSettingsFacade();
			return facade.getSettings();
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
		}
	}

	public void updateSettings(Settings settings) throws Exception {
		SettingsFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowSettingsFacade();
			facade.updateSettings(settings);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
		}
	}

	public void sendTestEmail(Settings settings, String recipient) throws Exception {
		SettingsFacade facade = null;
		try {
			facade = FacadePool.getInstance().borrowSettingsFacade();
			// The facade receives the Settings object from the caller, which need not be the one
			// already stored through updateSettings.
			facade.sendTestEmail(settings, recipient);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (facade != null) {
				FacadePool.getInstance().returnFacade(facade);
			}
		}
	}
	
	
}
