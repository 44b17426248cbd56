/*
 * Holds a parsed VisualVerification EventComplete, carrying only the Rcv element's Orig and
 * SeqRcv; its getter keeps that attribute's spelling.
 */
package br.com.zenlalin.protocols.system5;

/**
 * &lt;VisualVerification&gt;&lt;Rcv Orig=".." SeqRcv=".."&gt;&lt;EventComplete/&gt;&lt;/Rcv&gt;&lt;/VisualVerification&gt;:
 * every image of the event was sent. Answered with an ACK.
 */
public class VisualVerificationRcvEventComplete extends Command {

	public VisualVerificationRcvEventComplete(String orig, String seq) {
		super(orig, seq);
	}

	public String getSeqRcv() {
		return seq;
	}
}
