/*
 * Holds a parsed SG_Visual SystemInfoUpdate. The command element's attributes are not read, so
 * only Orig and SeqRCV remain.
 */
package br.com.zenlalin.protocols.system5;

/**
 * &lt;SG_Visual&gt;&lt;Rcv Orig=".." SeqRCV=".."&gt;&lt;SystemInfoUpdate/&gt;&lt;/Rcv&gt;&lt;/SG_Visual&gt;. The receiver reports a change of its system information; answered with an ACK.
 */
public class SGVisualRcvSystemInfoUpdate extends Command {

	public SGVisualRcvSystemInfoUpdate(String orig, String seq) {
		super(orig, seq);
	}

	public String getSeqRCV() {
		return seq;
	}
}
