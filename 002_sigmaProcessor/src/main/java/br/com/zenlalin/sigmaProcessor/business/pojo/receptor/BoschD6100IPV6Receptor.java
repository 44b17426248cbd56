/*
 * A receptor whose getProtocolInstance returns a new BoschD6100IPV6Protocol on each call. Its four
 * framing accessors throw UnsupportedOperationException, so calling getFN2 or getResponseKeepAlive
 * on it, which delegate to them, also throws.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.receptor;

import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.BoschD6100IPV6Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;

public class BoschD6100IPV6Receptor extends Receptor {

    @Override
    public Protocol getProtocolInstance() {
        return new BoschD6100IPV6Protocol();
    }

    @Override
    public char getFN() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getRC() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getHB() {
        throw new UnsupportedOperationException();
    }

    @Override
    public char getRS() {
        throw new UnsupportedOperationException();
    }

}
