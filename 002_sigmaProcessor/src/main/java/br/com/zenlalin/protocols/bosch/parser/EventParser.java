/*
 * Turns one raw frame into an event. The frame pattern splits out the header and body, the CRC and
 * length are checked over the text from the format character to the closing bracket, and the
 * format character picks the body parser. One stateless instance serves all callers, because the
 * patterns are compiled once and a new Matcher is made on each call.
 */
package br.com.zenlalin.protocols.bosch.parser;

import br.com.zenlalin.protocols.utils.Utils;
import br.com.zenlalin.protocols.utils.crc.InvalidCRCException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Parses the frames of the receiver's computer interface. A frame is:
 * 
 * <pre>
 * LF CCCC LL F SSSS RR NN [body] CR
 * </pre>
 * 
 * CCCC is the CRC-16/ARC and LL the length (both upper-case hex) of the text from F to "]". F is
 * the format: 'a' for Contact ID (body "#AAAA|QEEE GG ZZZ", see {@link ContactIDEvent}) or a tab
 * for Modem IV (tab-separated body, see {@link Modem4Event}). SSSS is the sequence, RR the
 * receiver and NN the line number.
 */
public class EventParser {

	private static final EventParser INSTANCE = new EventParser();

	/**
	 * Group 3 is the checked text, and group 8, the body, may be empty. matches() requires the
	 * whole packet, from line feed to carriage return.
	 */
	private static final Pattern FRAME = Pattern
			.compile("\n([0-9A-F]{4})([0-9A-F]{2})(([a\t])([0-9]{4})([0-9]{2})([0-9]{2})\\[(.*)\\])\r");

	private static final Pattern CONTACT_ID = Pattern
			.compile("#([0-9A-F]{3,16})\\|([136])([0-9]{3}) ([0-9]{2}) ([0-9]{3})");

	private EventParser() {
	}

	public static EventParser getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the parsed event, or null when the packet is not a frame, its length field is wrong
	 *         or its body does not fit its format.
	 * @throws InvalidCRCException when the frame's CRC does not match its text.
	 */
	public BaseEvent parse(String packet) {
		Matcher frame = FRAME.matcher(packet);
		if (!frame.matches()) {
			return null;
		}

		String text = frame.group(3);
		String crc = Utils.crc16(text);
		// A CRC mismatch throws instead of returning null, which lets a caller tell a damaged
		// frame apart from input that is not a frame.
		if (!crc.equals(frame.group(1))) {
			throw new InvalidCRCException(String.format("Invalid CRC %s (expected %s): %s", frame.group(1), crc,
					StringEscapeUtils.escapeJava(packet)));
		}
		// For text "a00010101[#1234|1130 01 015]" (28 characters) the length field must be "1C".
		if (Integer.parseInt(frame.group(2), 16) != text.length()) {
			return null;
		}

		String sequence = frame.group(5);
		String receiver = frame.group(6);
		String line = frame.group(7);
		String body = frame.group(8);

		if ("a".equals(frame.group(4))) {
			Matcher cid = CONTACT_ID.matcher(body);
			if (!cid.matches()) {
				return null;
			}
			return new ContactIDEvent(receiver, sequence, line, cid.group(1), cid.group(2), cid.group(3), cid.group(4),
					cid.group(5));
		}

		// Any format other than 'a' is the tab, so an empty body here is a link test.
		if (body.isEmpty()) {
			return new Modem4Event(receiver, sequence, line, null);
		}
		// The limit -1 keeps trailing empty fields, so a body that ends in empty fields still
		// counts 15; exactly 14 tabs are needed.
		String[] fields = body.split("\t", -1);
		if (fields.length != Modem4Event.FIELDS) {
			return null;
		}
		return new Modem4Event(receiver, sequence, line, fields);
	}
}
