/*
 * Replaces the SurGard 4x2 parse with the PPA Relatus layout: lines of at least 20 characters give
 * an account at 10-13 and a code at 18-19, while shorter lines give null. Receptor type comes from
 * the configured receptor, and the partition is fixed at "1".
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.FourByTwoEvent;

public class PPARelatusProtocol extends SurGardProtocol {

    // 4X2 event

    @Override
    Event get4x2(String input) throws IndexOutOfBoundsException, NumberFormatException {

	Event event = null;

	try {

	    if (input.length() >= 20) {

		event = new FourByTwoEvent();
		event.setEventProtocolType(Enumeration.EventProtocolType.FOUR_X_TWO);
		event.setReceptorType(this.getReceptor().getType());
		event.setPort(Integer.valueOf(this.getReceptor().getPortNumber()));

		event.setIdCentral(input.substring(10, 14));
		event.setEventCode(input.substring(18, 20));
		event.setPartition("1");
		// The auxiliary comes from characters 1-2 rather than a fixed value.
		event.setAuxiliary(input.substring(1, 3));

	    }

	    return event;

	} catch (IndexOutOfBoundsException e) {
	    throw e;
	} catch (NumberFormatException e) {
	    throw e;
	}

    }

}
