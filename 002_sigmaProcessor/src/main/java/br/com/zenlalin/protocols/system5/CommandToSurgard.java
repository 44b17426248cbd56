/*
 * Writes the XML answers for image-port messages as plain strings. Every public method delegates
 * to acs, passing the root and the sequence-attribute spelling that CommandParser reads for that
 * root, plus a fixed inner element.
 */
package br.com.zenlalin.protocols.system5;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Builds the answers sent back on the image port. Each answer has the root of the message it
 * answers and an Acs element repeating that message's Orig and sequence number, e.g.
 * &lt;SG_Visual&gt;&lt;Acs Orig="R1" SeqRCV="12"&gt;&lt;ACK/&gt;&lt;/Acs&gt;&lt;/SG_Visual&gt;.
 */
public final class CommandToSurgard {

	private CommandToSurgard() {
	}

	public static String getSGVisualACK(String orig, String seq) {
		return acs("SG_Visual", "SeqRCV", orig, seq, "<ACK/>");
	}

	/**
	 * Answers an automation query: the automation software is present.
	 */
	public static String getSGVisualAAutomationQuery(String orig, String seq) {
		return acs("SG_Visual", "SeqRCV", orig, seq, "<AutomationQuery/>");
	}

	public static String getVisualVerificationACK(String orig, String seq) {
		return acs("VisualVerification", "SeqRcv", orig, seq, "<ACK/>");
	}

	/**
	 * Accepts an event with images and gives the job id the automation filed it under.
	 */
	public static String getVisualVerificationAcsEventPresent(String orig, String seq, String jobId) {
		// The job id goes into an attribute, so it is escaped here before the content reaches acs.
		return acs("VisualVerification", "SeqRcv", orig, seq,
				"<EventPresent JobID=\"" + StringEscapeUtils.escapeXml10(jobId) + "\"/>");
	}

	/**
	 * orig and seq are escaped for use inside attribute quotes, but content is inserted verbatim,
	 * so callers must pass well-formed XML.
	 */
	private static String acs(String root, String seqName, String orig, String seq, String content) {
		return "<" + root + "><Acs Orig=\"" + StringEscapeUtils.escapeXml10(orig) + "\" " + seqName + "=\""
				+ StringEscapeUtils.escapeXml10(seq) + "\">" + content + "</Acs></" + root + ">";
	}
}
