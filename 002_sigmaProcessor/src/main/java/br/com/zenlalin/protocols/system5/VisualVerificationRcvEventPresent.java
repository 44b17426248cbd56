/*
 * Carries the four EventPresent attributes alongside Orig and SeqRcv, as CommandParser copied them
 * from the command element. All fields are final and have getters only, so an instance never
 * changes after parsing.
 */
package br.com.zenlalin.protocols.system5;

/**
 * &lt;VisualVerification&gt;&lt;Rcv Orig=".." SeqRcv=".."&gt;&lt;EventPresent Account=".." Partition=".."
 * Auxiliary=".." Unique=".."/&gt;&lt;/Rcv&gt;&lt;/VisualVerification&gt;: an alarm with images to follow.
 * Unique identifies the event; its images carry the same value. Answered with an EventPresent
 * that gives the job id.
 */
public class VisualVerificationRcvEventPresent extends Command {

	private final String account;
	private final String partition;
	private final String auxiliary;
	/**
	 * Kept as text and never parsed, so it is matched against an Output's getUnique as a string.
	 */
	private final String unique;

	public VisualVerificationRcvEventPresent(String orig, String seq, String account, String partition, String auxiliary,
			String unique) {
		super(orig, seq);
		this.account = account;
		this.partition = partition;
		this.auxiliary = auxiliary;
		this.unique = unique;
	}

	public String getSeqRcv() {
		return seq;
	}

	public String getAccount() {
		return account;
	}

	public String getPartition() {
		return partition;
	}

	public String getAuxiliary() {
		return auxiliary;
	}

	public String getUnique() {
		return unique;
	}
}
