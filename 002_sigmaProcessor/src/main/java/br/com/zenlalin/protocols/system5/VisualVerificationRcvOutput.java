/*
 * Carries one image file of an event after parsing: the event's Unique, the file number and the
 * file's text, all final.
 */
package br.com.zenlalin.protocols.system5;

/**
 * &lt;VisualVerification&gt;&lt;Rcv Orig=".." SeqRcv=".."&gt;&lt;Output Unique=".." FileNumber=".."&gt;Base64
 * content&lt;/Output&gt;&lt;/Rcv&gt;&lt;/VisualVerification&gt;: one image file of the event Unique, numbered
 * from 1 within the event. Answered with an ACK once stored.
 */
public class VisualVerificationRcvOutput extends Command {

	private final String unique;
	/**
	 * Already an int: CommandParser parsed FileNumber and threw on a non-number, so no instance
	 * holds a bad number.
	 */
	private final int fileNumber;
	/**
	 * Not decoded here; the Base64 text is kept exactly as the element's text content.
	 */
	private final String filePartContent;

	public VisualVerificationRcvOutput(String orig, String seq, String unique, int fileNumber, String filePartContent) {
		super(orig, seq);
		this.unique = unique;
		this.fileNumber = fileNumber;
		this.filePartContent = filePartContent;
	}

	public String getSeqRcv() {
		return seq;
	}

	/**
	 * The Unique of the event the image belongs to.
	 */
	public String getUnique() {
		return unique;
	}

	public int getFileNumber() {
		return fileNumber;
	}

	/**
	 * The file's content in Base64.
	 */
	public String getFilePartContent() {
		return filePartContent;
	}
}
