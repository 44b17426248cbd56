/*
 * Declares the persistence operations for SigmaSettings: reading it in a normal and a URA variant,
 * and updating its version, event notification settings, last idiom and URA processor mode.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;

import java.sql.SQLException;

public interface ISigmaSettingsDAO extends IBaseDAO {

	SigmaSettings getSigmaSettings() throws SQLException, Exception;

	void updateVersion() throws Exception;

	void updateEventNotificationSettings(Settings set) throws Exception;

	void updateLastIdiom(String idiom) throws Exception;

	SigmaSettings getSigmaSettingsUra() throws SQLException, Exception;

	void updateProcessorUraMode(boolean isUraMode) throws Exception;

}
