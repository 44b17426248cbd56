/*
 * Holds a parsed SG_Visual AutomationQuery; it carries only the Orig and sequence values taken
 * from Rcv.
 */
package br.com.zenlalin.protocols.system5;

/**
 * &lt;SG_Visual&gt;&lt;Rcv Orig=".." SeqRCV=".."&gt;&lt;AutomationQuery/&gt;&lt;/Rcv&gt;&lt;/SG_Visual&gt;. The receiver asks whether an automation software is listening; answered with an AutomationQuery.
 */
public class SGVisualRcvAutomationQuery extends Command {

	public SGVisualRcvAutomationQuery(String orig, String seq) {
		super(orig, seq);
	}

	/**
	 * Named after the SG_Visual attribute; it returns Command's seq.
	 */
	public String getSeqRCV() {
		return seq;
	}
}
