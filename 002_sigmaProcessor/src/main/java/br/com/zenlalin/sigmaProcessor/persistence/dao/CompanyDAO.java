/*
 * Lists every CD_EMPRESA value from EMPRESA as Long ids, in the order the database returns them,
 * using BaseDAO's connection.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao;

import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICompanyDAO;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class CompanyDAO extends BaseDAO implements ICompanyDAO
{

	public List<Long> getCompaniesIds() throws Exception
	{
		Statement stmt = null;
		ResultSet rs = null;
		List<Long> list = new ArrayList<Long>();
		try
		{

			stmt = getConnection().createStatement();
			rs = stmt.executeQuery("SELECT CD_EMPRESA FROM EMPRESA");

			while (rs.next())
			{
				list.add(Long.valueOf(rs.getLong("CD_EMPRESA")));
			}
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{

			// The result set is closed before its statement; an empty table gives an empty list,
			// not null.
			if (rs != null)
			{
				rs.close();
			}
			if (stmt != null)
			{
				stmt.close();
			}
		}

		return list;
	}
}
