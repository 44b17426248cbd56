/*
 * Holds a parsed SG_Visual Heartbeat: only the Orig and SeqRCV values of the Rcv element, with no
 * command fields.
 */
package br.com.zenlalin.protocols.system5;

/**
 * &lt;SG_Visual&gt;&lt;Rcv Orig=".." SeqRCV=".."&gt;&lt;Heartbeat/&gt;&lt;/Rcv&gt;&lt;/SG_Visual&gt;. Keep-alive of the receiver; answered with an ACK.
 */
public class SGVisualRcvHeartbeat extends Command {

	public SGVisualRcvHeartbeat(String orig, String seq) {
		super(orig, seq);
	}

	public String getSeqRCV() {
		return seq;
	}
}
