/*
 * Immutable base of the parsed events. EventParser passes the header digits as text, so leading
 * zeros such as "0001" are kept.
 */
package br.com.zenlalin.protocols.bosch.parser;

import br.com.zenlalin.protocols.bosch.MessageType;

/**
 * What every parsed frame carries: its message type and the sequence, receiver and line digits of
 * the frame header.
 */
public abstract class BaseEvent {

	private final MessageType messageType;
	private final String receiver;
	private final String sequence;
	private final String line;

	/**
	 * The parameter order is receiver, sequence, line, which differs from the frame's order of
	 * sequence, receiver, line.
	 */
	protected BaseEvent(MessageType messageType, String receiver, String sequence, String line) {
		this.messageType = messageType;
		this.receiver = receiver;
		this.sequence = sequence;
		this.line = line;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSequence() {
		return sequence;
	}

	public String getLine() {
		return line;
	}
}
