/*
 * Forwards Sigma settings reads and updates for the version, the last idiom and the URA processor
 * mode to one SigmaSettingsFacade. The facade is created with each delegate rather than borrowed
 * from FacadePool, and exceptions pass through unwrapped.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.facade.SigmaSettingsFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;

import java.sql.SQLException;

public class SigmaSettingsDelegate {
	
	/**
	 * Each delegate instance owns its own facade, so two delegates never share one.
	 */
	SigmaSettingsFacade ssf = new SigmaSettingsFacade();
	
	public SigmaSettings getSigmaSettingsUra() throws SQLException, Exception {
		return ssf.getSigmaSettingsUra();
	}
	
    public SigmaSettings getSigmaSettings() throws SQLException, Exception {
    	return ssf.getSigmaSettings();
    }
	
	public void updateVersion() throws SQLException, Exception {
		ssf.updateVersion();
	}
	
	public void updateLastIdiom(String idiom) throws Exception{
		ssf.updateLastIdiom(idiom);
	}
	
	public void updateProcessorUraMode(boolean enableUra) throws Exception{
		ssf.updateProcessorUraMode(enableUra);
	}

}
