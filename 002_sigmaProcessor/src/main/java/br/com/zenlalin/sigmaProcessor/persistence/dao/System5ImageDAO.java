/*
 * Writes one image row per receiver file in two steps on the borrowed connection. First a count
 * query runs under the event's Unique and file number; then the stream is inserted with the
 * current time. Each statement and result set is closed by try-with-resources.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.protocols.system5.VisualVerificationRcvOutput;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISystem5ImageDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.System5ImageSQL;

import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * Stores the image files a SurGard System 5 receiver sends for an event, keyed by the event's
 * Unique and the file number. The caller commits.
 */
public class System5ImageDAO extends BaseDAO implements ISystem5ImageDAO {

	/**
	 * A file already stored under the same Unique and number (the receiver sends it again when
	 * its ACK was lost) is not stored twice. SYSTEM_5_IMAGEM has no column for the third value,
	 * so it is not stored.
	 */
	@Override
	public void insertSystem5Image(VisualVerificationRcvOutput vvOut, ByteArrayInputStream stream, Long idRecebidoSigmax) throws Exception {
		try (PreparedStatement pstmt = getConnection().prepareStatement(System5ImageSQL.CHECK_IF_IMAGE_EXISTS)) {
			pstmt.setString(1, vvOut.getUnique());
			pstmt.setInt(2, vvOut.getFileNumber());
			try (ResultSet rs = pstmt.executeQuery()) {
				// No row, or a count of 0, falls through to the insert.
				if (rs.next() && rs.getInt("IMAGE_EXISTS") > 0) {
					return;
				}
			}
		}
		try (PreparedStatement pstmt = getConnection().prepareStatement(System5ImageSQL.INSERT_TO_SYSTEM5_IMAGES)) {
			pstmt.setString(1, vvOut.getUnique());
			pstmt.setInt(2, vvOut.getFileNumber());
			// On a ByteArrayInputStream, available() is the number of bytes not yet read, so only
			// those bytes are stored and bound as the parameter's length.
			pstmt.setBinaryStream(3, stream, stream.available());
			pstmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			pstmt.executeUpdate();
		}
	}
}
