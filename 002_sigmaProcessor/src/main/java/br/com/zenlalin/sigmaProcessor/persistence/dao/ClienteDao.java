/*
 * Reads the client key from the CT column of dbControle and parses it with ChaveProtecao to get
 * the client id, expiry date and number of released accounts. The key string and the parsed
 * ChaveProtecao are cached in static fields on first use, so once a key is stored the table is not
 * queried again. findCliente parses a fresh ChaveProtecao on each call instead of using the cached
 * one.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.cripto.ChaveProtecao;
import br.com.zenlalin.sigmaProcessor.business.pojo.Cliente;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.exception.InvalidMachineException;
import br.com.zenlalin.sigmaProcessor.persistence.util.DBConnectionAccess;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ClienteDao
{
	static Logger logger = Logger.getLogger(LogUtils.class);

	static ChaveProtecao chave = null;

	static Connection instance = null;

	static String key;

	private static void getConnection() throws Exception
	{
		if (instance == null)
		{
			instance = DBConnectionAccess.getConnection();
		}

	}

	public static boolean confirmDateValidate() throws InvalidMachineException, Exception
	{
		try
		{
			if (key == null)
			{
				key = findKeyClient();
			}
			if (ClienteDao.chave == null)
			{
				ClienteDao.chave = new ChaveProtecao(key);
			}
			// The result is valid while the expiry date is at or after the current time from
			// SigmaSettingsThread; an expiry equal to the current time gives compareTo 0 and still
			// returns true.
			return chave.getDataValidade().compareTo(SigmaSettingsThread.getSigmaSettings().getHoraAtual()) >= 0;
		}
		catch (InvalidMachineException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Other failures are rethrown as a plain Exception carrying only the message, while
			// InvalidMachineException above keeps its type for callers.
			throw new Exception(e.getMessage());

		}

	}

	public static Cliente findCliente() throws IOException, SQLException, Exception
	{
		Cliente cliente = null;
		try
		{
			cliente = new Cliente();
			if (key == null)
			{
				key = findKeyClient();
			}
			ChaveProtecao chave = new ChaveProtecao(key);
			cliente.setId(Long.valueOf(chave.getIdCliente()));
			cliente.flush();

			return cliente;
		}
		catch (Exception e)
		{
			logger.error("CLDAO2 : " + e.getMessage());
			throw new Exception(e.getMessage());
		}

	}

	static String findKeyClient() throws Exception
	{

		getConnection();
		PreparedStatement pStm = null;
		ResultSet rs = null;
		try
		{

			pStm = instance.prepareStatement("SELECT * FROM dbControle");
			rs = pStm.executeQuery();

			// Only the first row is used; an empty table yields an empty string, which is stored
			// in key and so is not queried again later.
			if (!rs.next())
			{
				return "";
			}
			else
			{
				return rs.getString("CT");
			}

		}
		catch (SQLException ex)
		{
			logger.error("CLDAO3 : " + ex.getMessage());
			return "";
		}
		finally
		{
			if (pStm != null)
			{
				pStm.close();
				instance.close();
			}
		}
	}

	public static int getContasLiberadas() throws Exception
	{

		try
		{
			if (key == null)
			{
				key = findKeyClient();
			}
			if (ClienteDao.chave == null)
			{
				ClienteDao.chave = new ChaveProtecao(key);
			}
			return chave.getContasLiberadas();
		}

		catch (Exception e)
		{
			throw new Exception(e.getMessage());
		}

	}

	public static void main(String[] args)
	{
		try
		{
			System.out.println(confirmDateValidate());
		}
		catch (Exception e)
		{
			logger.error(": " + e.getMessage());
		}
	}
}
