/*
 * The two message formats, one for each BaseEvent subclass.
 */
package br.com.zenlalin.protocols.bosch;

/**
 * Message formats the receiver's computer interface sends; the parser picks one from the format
 * character of each frame.
 */
public enum MessageType {
	MODEM_4,
	CONTACT_ID
}
