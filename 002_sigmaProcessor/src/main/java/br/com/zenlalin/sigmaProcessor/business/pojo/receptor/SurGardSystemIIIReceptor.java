/*
 * Supplies the SurGard System III receptor settings: a new SurGardSystemIIIProtocol on each call,
 * the fixed FN, RS, HB and RC values through the overridden getters, and a port number taken from
 * the port.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardSystemIIIProtocol;

public class SurGardSystemIIIReceptor extends Receptor{

	public static final char FN = 20;
	public static final char RS = '\06';
	public static final String HB = "  @";
	public static final String RC = "SGRD";
	
	@Override
	public Protocol getProtocolInstance() {
		return new SurGardSystemIIIProtocol();
	}

	@Override
	public char getFN() {
		return FN;
	}
	
	@Override
	public char getRS() {
		return RS;
	}

	@Override
	public String getHB() {
		return HB;
	}

	@Override
	public String getRC() {
		return RC;
	}

	@Override
	public String getPortNumber() {
        // Removes every "COM" from the port text, so a serial port named "COM4" yields "4"; a port
        // without it passes through unchanged.
        return String.valueOf(this.getPort()).replaceAll("COM", "");
	}
}
