/*
 * Queues and drains mobile push notifications through the SIGMA_MOBILE_NOTIFICATION_BUFFER table.
 * insert adds a row with its text, phone and target type, and getMessages reads up to 100 rows in
 * ascending buffer-id order. deleteMessages removes rows through SQL that
 * MobilePushNotificationSQL builds from an id string. A row stays in the buffer until
 * deleteMessages removes it, so repeated getMessages calls return the same lowest-id rows.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.MobilePushMessage;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IMobilePushNotificationDAO;
import br.com.zenlalin.sigmaProcessor.persistence.sql.MobilePushNotificationSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class MobilePushNotificationDAO extends BaseDAO implements IMobilePushNotificationDAO {

	@Override
	public List<MobilePushMessage> getMessages() throws Exception 
	{
		List<MobilePushMessage> list = new ArrayList<MobilePushMessage>();
		Statement stmt = null;
		ResultSet rs = null;
		
		try
		{
			stmt = getConnection().createStatement();
			// TOP 100 caps each batch, and ordering by the buffer id returns the lowest ids first.
			rs = stmt.executeQuery("SELECT TOP 100 * FROM SIGMA_MOBILE_NOTIFICATION_BUFFER ORDER BY CD_SIGMA_MOBILE_NOTIFICATION_BUFFER");

			MobilePushMessage msg = null;
			
			while (rs.next())
			{				
				msg = new MobilePushMessage();
				msg.setId(rs.getLong("CD_SIGMA_MOBILE_NOTIFICATION_BUFFER"));
				msg.setPhone(rs.getString("NU_TELEFONE_CELULAR"));
				// The stored integer is converted back through PushNotificationTarget.get, the
				// counterpart of the int tipo that insert writes.
				msg.setType(Enumeration.PushNotificationTarget.get(rs.getInt("TP_TIPO")));
				msg.setCustomText(rs.getString("NM_DESCRICAO"));
				
				list.add(msg);
			}
		}
		
		catch (Exception e)
		{
			throw e;
		}
		finally{
			if(rs != null)
				rs.close();
			
			if(stmt != null)
				stmt.close();
		}
		
		return list;
	}
	
	@Override
	public void deleteMessages(String ids) throws Exception {
		Statement stmt = null;
		
		try {
			stmt = getConnection().createStatement();
			stmt.execute(MobilePushNotificationSQL.mountDeleteMessages(ids));
		} catch (Exception e){
			throw e;
		} finally{
			if(stmt != null)
				stmt.close();
		}
	}

	@Override
	public void insert(String texto, String telefone, int tipo) throws Exception {
		
		try(PreparedStatement pstmt = getConnection()
				.prepareStatement("INSERT INTO SIGMA_MOBILE_NOTIFICATION_BUFFER(NM_DESCRICAO, NU_TELEFONE_CELULAR, TP_TIPO) VALUES (?, ?, ?)");){
			
			pstmt.setString(1, texto);
			pstmt.setString(2, telefone);
			pstmt.setInt(3, tipo);
			
			pstmt.executeUpdate();
		}
	}
}
