/*
 * Pairs an event with a camera name in two private fields.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;

public class Bookmark {

	private Event event;
	private String cameraName;
}
