/*
 * Java handle to a list of ints held in the native NumberList library, which each instance
 * initializes natively when constructed.
 */
package br.com.zenlalin.sigmaProcessor.business.cripto;

public class NumberListProxy {

	static {
		System.loadLibrary("NumberList");
	}

	private int numberListPtr_;

	NumberListProxy() {
		initCppSide();
	}

	public native void addNumber(int num);

	public native int size();

	public native int getNumber(int index);

	private native void initCppSide();

}
