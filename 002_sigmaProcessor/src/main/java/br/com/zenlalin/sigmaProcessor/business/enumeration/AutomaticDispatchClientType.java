/*
 * Lists the client types for automatic dispatch, shows each one by its localized label, and maps
 * stored ordinals back to constants.
 */
package br.com.zenlalin.sigmaProcessor.business.enumeration;

import br.com.zenlalin.constantes.I18N;
import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.exception.InvalidAutomaticDispatchClientTypeException;
import br.com.zenlalin.util.I18NUtils;

public enum AutomaticDispatchClientType {

	FIXED_RESIDENTIAL(I18N_A_M.FIXED_RESIDENTIAL),
	RESIDENTIAL_VACATIONER(I18N_N_Z.RESIDENTIAL_VACATIONER),
	COMMERTIAL(I18N_A_M.COMMERTIAL),
	ENTERPRISE(I18N_A_M.ENTERPRISE);

	private I18N label;

	private AutomaticDispatchClientType(I18N label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return I18NUtils.getString(label);
	}

	/**
	 * Accepts 0 through values().length - 1: 2 gives COMMERTIAL, while -1 or 4 throws
	 * InvalidAutomaticDispatchClientTypeException. Reordering the constants changes what each
	 * stored number means.
	 */
	public static final AutomaticDispatchClientType valueOf(int ordinal) throws InvalidAutomaticDispatchClientTypeException {
		if (ordinal > -1 && ordinal < values().length) {
			return values()[ordinal];
		} else {
			throw new InvalidAutomaticDispatchClientTypeException(ordinal);
		}
	}
}
