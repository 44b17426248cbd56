/*
 * Emails notices about closed events that carry a management log. notifyManagement acts only when
 * the setting is on. It loads candidate records for the given ids and customer through
 * getNotificationCandidates and keeps those with a management log. It then starts one EMailUtils
 * sender per kept record. The caller owns the connection; this class only borrows an event DAO on
 * it and returns it.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.pojo.ManagementNotificationInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IEventDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.util.EMailUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ManagementNotificationFacade extends Facade {

	public void notifyManagement(String ids, Connection con, SigmaSettings settings, Long idCustomer) throws Exception {

		if(settings.isNotificateEventsWithManagementLog()) {

			List<ManagementNotificationInfo> notifications = getNotificationCandidates(con, ids, idCustomer);
			// The subject is looked up once and shared by every email.
			String subject = I18NUtils.getString(I18N_N_Z.SIGMA_NOTIFICATION_OF_EVENT_WITH_MANAGEMENT_LOG);
			List<ManagementNotificationInfo> acceptedNotifications = new ArrayList<ManagementNotificationInfo>();

			for(ManagementNotificationInfo info : notifications) {

				if(info.hasManagementLog()) {

					acceptedNotifications.add(info);
				}
			}

			for (ManagementNotificationInfo info : acceptedNotifications) {
				// Each body is the fixed localized intro followed by that record's own
				// notification message.
				String message = I18NUtils.getString(I18N_N_Z.THE_FOLLOWING_EVENT_WAS_CLOSED_CONTAINING_MANAGEMENT_LOG);
				message += info.getNotificationMessage();
				String emailDestino = settings.getEmailDestinationManagementLogNotification();
				String emailEmpresa = info.getEmailEmpresa();

				// The company's address replaces the configured destination only when the setting
				// allows it and the address is not blank.
				if (settings.isUtilizarEmailCadastradoNaEmpresa() && StringUtils.isNotBlank(emailEmpresa)) {
					emailDestino = emailEmpresa;
				}

				EMailUtils emailSender = new EMailUtils(settings, message, subject, settings.getNotificationSenderEmail(), emailDestino, null, null);
				emailSender.start();
			}
		}
	}

	/**
	 * The DAO goes back to the pool even when the query throws; the connection is left open for
	 * the caller.
	 */
	protected List<ManagementNotificationInfo> getNotificationCandidates(Connection con, String ids, Long idCustomer) throws Exception {

		IEventDAO dao = null;
		List<ManagementNotificationInfo> notifications = null;

		try {
			dao = DAOPool.getInstance().borrowEventDAO(con);
			notifications = dao.getManagementNotificationInfo(ids, idCustomer);
		} catch (Exception e) {
			throw e;
		} finally {
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
		}

		return notifications;
	}
}
