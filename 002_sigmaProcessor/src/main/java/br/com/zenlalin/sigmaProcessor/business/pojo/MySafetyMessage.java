/*
 * Holds one buffered notification and answers three questions about it: who the recipients are,
 * whether it can go to history, and whether the sender's history also gets it. clone gives a copy
 * whose fields can be changed without touching the original.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

/**
 * A MySafety notification waiting in MY_SAFETY_NOTIFICATION_BUFFER: who asked, what for, and
 * the e-mails of the users to notify.
 */
public class MySafetyMessage implements Cloneable {

	private Long id;
	private String description;
	private String sender;
	private Long senderId;
	private String emails;
	/**
	 * Has a setter only; nothing in this class reads it.
	 */
	private int priority;
	private boolean received;
	private Enumeration.MySafetyNotificationType type;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public Long getSenderId() {
		return senderId;
	}

	public void setSenderId(long senderId) {
		this.senderId = senderId;
	}

	public void setEmails(String emails) {
		this.emails = emails;
	}

	/**
	 * The e-mails, which the buffer keeps in one text separated by ";" or ","; none gives an empty
	 * array.
	 */
	public String[] getEmailsArray() {
		// Trims the whole text, then splits on ";" or "," along with any spaces around them. For
		// example, " a@x ; b@y,c@z " gives [a@x, b@y, c@z]. Two separators in a row leave an empty
		// entry, so "a;;b" gives [a, , b].
		return emails == null || emails.trim().isEmpty() ? new String[0] : emails.trim().split("\\s*[;,]\\s*");
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isReceived() {
		return received;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	public Enumeration.MySafetyNotificationType getType() {
		return type;
	}

	public void setType(Enumeration.MySafetyNotificationType type) {
		this.type = type;
	}

	/**
	 * The history row stores the type's number, so a message of unknown type is not kept.
	 */
	public boolean isValidForHistory() {
		return type != null;
	}

	/**
	 * Panic and help requests are sent by a user, so the sender's history also gets the message.
	 */
	public boolean registerSentMessageInHistory() {
		// Compares enum constants by identity, so a null type gives false.
		return type == Enumeration.MySafetyNotificationType.PANIC || type == Enumeration.MySafetyNotificationType.HELPME;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies each field. They are primitives, strings or an enum constant, so the
		// copy shares nothing that could change under it.
		return super.clone();
	}
}
