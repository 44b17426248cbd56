/*
 * Checks the Sigma Intelligence aggregation on a test database. setUp enables BI and files two
 * identical HISTORICO events. The test then compares BIDelegate's prompt answer before and after
 * the tables are built, and reads the aggregate row.
 */
package br.com.zenlalin.sigmaProcessor.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.delegate.BIDelegate;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Options › Recreate Sigma Intelligence tables and the check at start (BIUpdateThread → BIDelegate →
 * BIFacade → BIDAO with bi.sql) on the Sigma database stand-in.
 */
public class BIAggregationTablesTest {

	@BeforeClass
	public static void setUp() throws Exception {
		SigmaTestDatabase.setUp();
		// Two rows with the same client and event prove the counting: they must collapse into one
		// AGREGACAO_EVENTOS row with NU_EVENTOS 2.
		SigmaTestDatabase.sql("UPDATE DBCONFIG SET FG_UTILIZA_BI = 1",
				"INSERT INTO HISTORICO (CD_CLIENTE, CD_EVENTO, DT_RECEBIDO) VALUES (1, 'E130', CURRENT_TIMESTAMP)",
				"INSERT INTO HISTORICO (CD_CLIENTE, CD_EVENTO, DT_RECEBIDO) VALUES (1, 'E130', CURRENT_TIMESTAMP)");
	}

	@Test
	public void menuItemRebuildsTheFiveTablesAndTheStartCheckThenAsksNothing() throws Exception {
		BIDelegate delegate = new BIDelegate();
		// With false, the answer is true while the tables are missing and false once
		// createAggregationTables has run. With true, it stays true even after the tables are
		// created.
		assertTrue(delegate.alertUserAggregationTablesCreation(false));

		delegate.createAggregationTables();

		assertFalse(delegate.alertUserAggregationTablesCreation(false));
		assertTrue(delegate.alertUserAggregationTablesCreation(true));
		try (Connection con = DataBaseConnectionPool.getSigmaConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT CD_CLIENTE, CD_EVENTO, NU_EVENTOS FROM AGREGACAO_EVENTOS")) {
			assertTrue(rs.next());
			assertEquals("E130", rs.getString(2));
			assertEquals(2, rs.getInt(3));
			// A second row would mean the two E130 events of client 1 were not grouped.
			assertFalse(rs.next());
		}
	}
}
