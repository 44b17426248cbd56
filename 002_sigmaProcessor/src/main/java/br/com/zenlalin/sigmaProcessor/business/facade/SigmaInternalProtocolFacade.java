/*
 * Maps an internal protocol event code to an EventModel with auxiliary "000", an id code taken
 * from the enum's getCuc, and a localized description for each listed constant.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.SigmaInternalProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventModel;
import br.com.zenlalin.util.I18NUtils;

/**
 * The class SigmaInternalProtocolFacade.
 */
public class SigmaInternalProtocolFacade extends Facade {

	/**
	 * Gets the event model.
	 *
	 * @param eventCode the event code
	 * @return the event model
	 */
	public EventModel getEventModel(String eventCode) {
		EventModel model = null;
		// eventCode must be the exact name of a SigmaInternalProtocol constant. valueOf throws
		// IllegalArgumentException for any other name and NullPointerException for null, and that
		// exception reaches the caller.
		SigmaInternalProtocol sip = Enum.valueOf(SigmaInternalProtocol.class, eventCode);
		if (sip != null) {
			model = new EventModel();
			model.setEventCode(eventCode);
			model.setAuxiliary("000");
			model.setIdCode(sip.getCuc());
			switch (sip) {
			case MPANIC:
				model.setDescription(I18NUtils.getString(I18N_A_M.MOBILE_PANIC_ALARM));
				break;
			case MHELP:
				model.setDescription(I18NUtils.getString(I18N_A_M.MOBILE_HELPME_ALARM));
				break;
			case XDA1:
				model.setDescription(I18NUtils.getString(I18N_N_Z.THE_DISPATCH_WAS_NOT_STARTED_IN_TIME));
				break;
			case XDA2:
				model.setDescription(I18NUtils.getString(I18N_N_Z.THE_PATROL_CAR_DID_NOT_ARRIVE_IN_TIME));
				break;
			case XDA3:
				model.setDescription(I18NUtils.getString(I18N_N_Z.THE_ATTENDANCE_DID_NOT_FINISH_IN_TIME));
				break;
			case XDA4:
				model.setDescription(I18NUtils.getString(I18N_N_Z.ZONE_ESCAPE_IDENTIFIED));
				break;
			case XOD1:
				model.setDescription(I18NUtils.getString(I18N_N_Z.PATROL_CAR_REQUEST_EVENT_DESCRIPTION));
				break;
			case XX14:
				model.setDescription(I18NUtils.getString(I18N_A_M.LINE_CHANGE));
				break;
			// Constants without a case here still get a model, with the event code, auxiliary and
			// id code set but no description assigned.
			default:
				break;
			}
		}
		return model;
	}
}
