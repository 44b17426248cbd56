package br.com.zenlalin.sigmaProcessor;

import br.com.zenlalin.DadosBd;
import br.com.zenlalin.sigmaConfig.business.DadosBdFacade;

import java.io.File;
import java.nio.file.Files;

/**
 * Points the program at a new Sigma database (the SQL Server stand-in over H2) made for this test JVM:
 * config/sysgm in the working folder, written by the config part's own DadosBdFacade.
 */
public final class SigmaTestDatabase {

	private static boolean ready;

	private SigmaTestDatabase() {
	}

	public static synchronized void setUp() throws Exception {
		if (ready)
			return;
		System.setProperty("sigma.h2.dir", Files.createTempDirectory("sigmadb").toString());
		new File("config").mkdirs();
		DadosBd dados = new DadosBd();
		dados.setUrl("jdbc:sqlserver://");
		dados.setServerName("localhost");
		dados.setPortNumber("1433");
		dados.setDatabaseName("Sigma");
		dados.setUserName("sa");
		dados.setPassword("");
		DadosBdFacade.storeDadosBd(dados);
		ready = true;
	}
}
