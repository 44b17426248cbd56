/*
 * Reads and writes the proxy settings kept in the DBCONFIG table, using SQL text from SQLProxy.
 * The proxy password is stored as a Java-serialized SealedObject in a binary column: getDadosProxy
 * deserializes it and updateDadosProxy serializes it, so both sides depend on the same serialized
 * form. getFieldsExist counts how many of the five proxy columns the schema holds. The reads use
 * the connection given to the constructor.
 */
package br.com.zenlalin.sigmaConfig.persistence.dao;

import br.com.zenlalin.ProxyConfiguration;
import br.com.zenlalin.sigmaConfig.persistence.sql.SQLProxy;
import br.com.zenlalin.sigmaConfig.persistence.util.ConnectionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.crypto.SealedObject;

public class ProxyDAO extends BaseDAO {

	public ProxyDAO(Connection con) {
		super(con);
	}
	
	public ProxyConfiguration getDadosProxy() throws SQLException, ClassNotFoundException, IOException, Exception {
		Statement stmt = null;
		ResultSet rs = null;
		ProxyConfiguration proxy = null;

		try {
			stmt = this.getConnection().createStatement();
			rs = stmt.executeQuery(SQLProxy.GET_DADOS_PROXY);
			ByteArrayInputStream bin = null;
			byte[] senha = null;
			// Only the first row is read; with no row the method returns null.
			if (rs.next()) {
				proxy = new ProxyConfiguration();				
				senha = rs.getBytes("BN_SENHA_PROXY");
				// A null password column leaves the sealed password unset.
				if(senha != null){
					bin = new ByteArrayInputStream(senha);
					if(bin != null){
						ObjectInputStream objStream = new ObjectInputStream(bin);
						proxy.setSealedPassword((SealedObject)objStream.readObject());
					}
				}
				proxy.setPort(rs.getInt("NU_PORTA_PROXY"));
				proxy.setUsername(rs.getString("NM_USERNAME_PROXY"));
				proxy.setHost(rs.getString("NM_HOST_PROXY"));
				proxy.setFgProxy(rs.getBoolean("FG_PROXY"));
			}
		} catch (SQLException se) {
			throw se;
		} catch (ClassNotFoundException se) {
			throw se;
		} catch (IOException se){
			throw se;
		} catch (Exception e) {
			throw e;
		} finally {
			// Closing in finally releases the result set and statement even when reading or
			// deserializing throws.
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return proxy;
	}
	
	public int getFieldsExist() throws SQLException, Exception {
		Statement stmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			stmt = this.getConnection().createStatement();
			rs = stmt.executeQuery(SQLProxy.FIELDS_EXIST);
			// Each row is one matching column of a DBCONFIG table, so the count is how many of
			// those column names were found.
			while (rs.next()){
				count++;
			}
		} catch (SQLException se) {
			throw se;
		}  catch (Exception e) {
			throw e;
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
		}
		return count;
	}

	public void updateDadosProxy(ProxyConfiguration proxy) throws SQLException, IOException, Exception {
		PreparedStatement pstmt = null;

		try {
			// Uses ConnectionManager's connection rather than the one passed to the constructor.
			pstmt = ConnectionManager.getConnection().prepareStatement(SQLProxy.UPDATE_PROXY);
			pstmt.setString(1, proxy.getHost());
			pstmt.setInt(2, proxy.getPort());
			pstmt.setString(3, proxy.getUsername());
			
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream objStream = new ObjectOutputStream(out);
			// A null sealed password is still written, as a serialized null.
			objStream.writeObject(proxy.getSealedPassword());
			
			pstmt.setBytes(4, out.toByteArray());
			pstmt.setBoolean(5, proxy.isFgProxy());
			pstmt.executeUpdate();
			
		} catch (SQLException se) {
			throw se;
		}  catch (IOException se){
			throw se;
		} catch (Exception e) {
			throw e;
		} finally {
			if (pstmt != null) {
				pstmt.close();
			}
		}

	}

}
