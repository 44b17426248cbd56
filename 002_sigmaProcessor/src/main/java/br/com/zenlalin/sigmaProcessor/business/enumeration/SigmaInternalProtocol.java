/*
 * Pairs each internal event constant with a three-character code, which getCuc returns.
 */
package br.com.zenlalin.sigmaProcessor.business.enumeration;

public enum SigmaInternalProtocol {
	MPANIC("MPA"),
	MHELP("MLP"),
	XX14("TRL"),
	XDA1("XD1"),
	XDA2("XD2"),
	XDA3("XD3"),
	XDA4("XD4"),
	XOD1("XOD");
	
	private String cuc;
	
	private SigmaInternalProtocol(String cuc){
		this.cuc = cuc;
	}

	public String getCuc() {
		return cuc;
	}

}
