/*
 * Checked exception whose message is localized text looked up by a fixed key, with the caller's
 * text inserted as the single format argument.
 */
package br.com.zenlalin.sigmaProcessor.exception;

import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.util.I18NUtils;

public class PortAlreadyUsedException extends Exception {

    public PortAlreadyUsedException(final String msg) {
        super(I18NUtils.getString(I18N_N_Z.THE_PORT_IS_ALREADY_BEING_USED_BY_ANOTHER_TRANSMITTER, new Object[]{msg}));
    }
}
