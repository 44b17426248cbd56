/*
 * Drains the queue of pending mobile push messages. handlePushNotifications reads the queued
 * messages on one pooled connection and sends each to its single phone through
 * MobilePushNotificationFacade, using the text chosen by getMessageText. It then deletes that
 * message and commits before moving on. An exception stops the loop and is rethrown once the
 * connection is closed and the DAO returned.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.facade.pushNotification.MobilePushNotificationFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.MobilePushMessage;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMobilePushNotificationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.util.List;

public class MobilePushFacade {

	private final MobilePushNotificationFacade facade = new MobilePushNotificationFacade();

	public void handlePushNotifications() throws Exception {
		IMobilePushNotificationDAO dao  = null;
		Connection con = null;

		try {
			con = DataBaseConnectionPool.getConnection();

			dao = DAOPool.getInstance().borrowMobilePushNotificationDAO(con);

			List<MobilePushMessage> list = dao.getMessages();

			for(MobilePushMessage m : list) {

				// Each push goes to a one-element array holding the message's phone, with "SIGMA"
				// as the sender.
				facade.sendPushNotification(new String[]{m.getPhone()}, getMessageText(m),
						m.getType(), "SIGMA", null);
				// Deleting and committing per message keeps already-sent messages removed if a
				// later one fails.
				dao.deleteMessages(m.getId().toString());
				con.commit();
			}

		} catch (Exception e) {
			throw e;
		} finally {
			if (con != null) {
				con.close();
			}

			DAOPool.getInstance().returnDAO(dao);
		}
	}

	public String getMessageText(MobilePushMessage msm) {
		String msg = "";

		// The four known types map to fixed localized texts; any other type sends the message's
		// own custom text.
		switch (msm.getType()){
		case OS_MOBILE:msg = getOSMobileMessage(msm);
		break;
		case VTR_MOBILE:msg = getVTRMobileMessage(msm);
		break;
		case VTR_MOBILE_CANCEL_DISPATCH:msg = getVTRMobileCancelDispatchMessage(msm);
		break;
		case VTR_MOBILE_CLOSE_EVENT:msg = getVTRMobileEventClosedOnDesktopMessage(msm);
		break;
		default:msg = msm.getCustomText();
		break;
		}

		return msg;
	}

	public String getOSMobileMessage(MobilePushMessage msm) {
		return I18NUtils.getString(I18N_N_Z.OS_MOBILE_NOTIFICATION_MESSAGE);
	}

	public String getVTRMobileMessage(MobilePushMessage msm) {
		return I18NUtils.getString(I18N_N_Z.VTR_MOBILE_NOTIFICATION_MESSAGE);
	}

	public String getVTRMobileCancelDispatchMessage(MobilePushMessage msm) {
		return I18NUtils.getString(I18N_N_Z.VTR_MOBILE_CANCEL_DISPATCH_NOTIFICATION_MESSAGE);
	}

	public String getVTRMobileEventClosedOnDesktopMessage(MobilePushMessage msm) {
		// The text comes from a resource key given as a literal string.
		return I18NUtils.getString("VTR_MOBILE_EVENT_CLOSED");
	}

}
