/*
 * Looks up the dialing configuration for an extension and, by joining on network station name, the
 * user currently logged in at that station.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.business.pojo.ConfiguracaoDiscagem;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IConfiguracaoDiscagemDAO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/***
 * Classe responsável por executar querys referentes a tabela CONFIGURACAO_DISCAGEM
 */
public class ConfiguracaoDiscagemDAO extends BaseDAO implements IConfiguracaoDiscagemDAO
{

	/**
	 * retorna os dados da CONFIGURACAO_DISCAGEM de acordo com o ramal, ou null se não houver
	 */
	@Override
	public ConfiguracaoDiscagem getConfiguracaoDiscagem(String ramal) throws Exception
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try
		{
			// The LEFT OUTER JOIN keeps the extension row even when no logged-in user shares its
			// station, leaving CD_USUARIO NULL; only the first matching row is read below.
			pstmt = getConnection().prepareCall(
					"SELECT C.NM_RAMAL, U.CD_USUARIO FROM CONFIGURACAO_DISCAGEM C WITH (NOLOCK) "
							+ "	LEFT OUTER JOIN USUARIO U WITH (NOLOCK) ON C.NM_ESTACAO_REDE = U.NM_ESTACAO_REDE  AND U.FG_LOGADO = 1 "
							+ "	WHERE C.NM_RAMAL = ?");
			pstmt.setString(1, ramal);

			rs = pstmt.executeQuery();

			if (rs.next())
			{
				ConfiguracaoDiscagem configuracaoDiscagem = new ConfiguracaoDiscagem();
				configuracaoDiscagem.setRamal(rs.getString("NM_RAMAL"));
				// getLong returns 0 for SQL NULL, so a missing user, e.g. CD_USUARIO NULL read as
				// 0, fails the > 0 test and the user stays unset.
				Long cdUsuario = rs.getLong("CD_USUARIO");
				if (cdUsuario > 0)
					configuracaoDiscagem.setUsuario(cdUsuario);

				return configuracaoDiscagem;
			}
			else
				return null;
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			if (rs != null)
			{
				rs.close();
			}

			if (pstmt != null)
			{
				pstmt.close();
			}

		}
	}

}
