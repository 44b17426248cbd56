/*
 * Declares storing a System5 visual-verification image, read from a byte stream and tied to
 * idRecebidoSigmax.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.protocols.system5.VisualVerificationRcvOutput;

import java.io.ByteArrayInputStream;

public interface ISystem5ImageDAO extends IBaseDAO {

	void insertSystem5Image(VisualVerificationRcvOutput vvOut, ByteArrayInputStream stream, Long idRecebidoSigmax) throws Exception;

}
