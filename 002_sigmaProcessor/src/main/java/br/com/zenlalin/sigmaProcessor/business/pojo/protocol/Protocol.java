/*
 * Abstract base that turns a raw input string into an Event and holds the Receptor and
 * InputHandler it is configured with. Subclasses implement getEventFromInput and may expose extra
 * events from the same input through hasNextEvent and getNextEvent, which by default report none.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.exception.ProtocolNotSupportedException;

public abstract class Protocol {

	private Receptor receptor;
	private InputHandler inputHandler;

	public Receptor getReceptor() {
		return receptor;
	}

	public void setReceptor(Receptor receptor) {
		this.receptor = receptor;
	}

	public abstract Event getEventFromInput(String input) throws ProtocolNotSupportedException;

	public InputHandler getInputHandler() {
		return inputHandler;
	}

	public void setInputHandler(InputHandler inputHandler) {
		this.inputHandler = inputHandler;
	}

	/**
	 * Indica se o ultimo input gerou mais eventos a serem obtidos por getNextEvent; por padrao nao ha.
	 */
	public boolean hasNextEvent() {
		return false;
	}

	/**
	 * The default returns null, matching hasNextEvent returning false; subclasses that produce
	 * several events per input override both together.
	 */
	public Event getNextEvent() {
		return null;
	}
}
