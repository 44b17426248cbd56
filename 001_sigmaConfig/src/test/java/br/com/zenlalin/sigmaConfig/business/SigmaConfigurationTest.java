/*
 * Integration tests of the configuration layer: a round trip of the database settings through
 * config/sysgm, the error when that file is absent, and a licence validation refused by the
 * licence server, which must leave no licence file. The server from LicenceServerStub runs on
 * Constantes.PORTA_SERVIDOR_TESTE for the whole class, and each test starts without config/ and
 * has it deleted afterwards.
 */
package br.com.zenlalin.sigmaConfig.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import br.com.zenlalin.DadosBd;
import br.com.zenlalin.sigmaConfig.business.pojo.Iofnavche3;
import br.com.zenlalin.sigmaConfig.business.pojo.ResultadoValidacaoLicenca;
import br.com.zenlalin.sigmaConfig.exception.ConfigurationFileNotFound;

import java.io.File;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.licence.LicenceServerStub;

/**
 * The config part reads and writes config/ in the working folder (plain relative paths), so these
 * tests need a working folder without config/ of its own (the build runs them in
 * target/test-work); they remove the config/ they create.
 */
public class SigmaConfigurationTest {

	private static HttpServer servidorLicencas;

	private final File config = new File("config");

	@BeforeClass
	public static void iniciarServidorLicencas() throws Exception {
		// Started once for the whole class because validarLicenca contacts it; if the port is
		// taken, start fails and every test in the class fails in setup.
		servidorLicencas = LicenceServerStub.start(Constantes.PORTA_SERVIDOR_TESTE);
	}

	@AfterClass
	public static void pararServidorLicencas() {
		servidorLicencas.stop(0);
	}

	@Before
	public void pastaDeTrabalhoSemConfig() {
		// Failing here, rather than deleting, keeps removerConfig from wiping a config/ that was
		// already in the working folder.
		assertFalse("working folder already holds config/: " + config.getAbsolutePath(), config.exists());
	}

	@After
	public void removerConfig() {
		File[] arquivos = config.listFiles();
		// Only one level is removed, because File.delete cannot remove a folder that still holds
		// files.
		for (int i = 0; arquivos != null && i < arquivos.length; i++) {
			arquivos[i].delete();
		}
		config.delete();
	}

	@Test
	public void dadosDoBancoGravadosSaoLidosDeVolta() throws Exception {
		DadosBd dados = new DadosBd();
		dados.setUrl("jdbc:sqlserver://");
		dados.setServerName("localhost");
		dados.setPortNumber("1433");
		dados.setDatabaseName("SIGMA");
		dados.setUserName("sa");
		dados.setPassword("segredo");
		// The folder is created before the settings are stored, so sysgm has a place to be
		// written.
		config.mkdir();
		DadosBdFacade.storeDadosBd(dados);

		DadosBd lidos = SigmaConfiguration.getDataBaseConfiguration();

		assertEquals("jdbc:sqlserver://", lidos.getUrl());
		assertEquals("localhost", lidos.getServerName());
		assertEquals("1433", lidos.getPortNumber());
		assertEquals("SIGMA", lidos.getDatabaseName());
		assertEquals("sa", lidos.getUserName());
		assertEquals("segredo", lidos.getPassword());
	}

	@Test(expected = ConfigurationFileNotFound.class)
	public void semSysgmNaoHaConfiguracao() throws Exception {
		DadosBdFacade.getDadosDB();
	}

	@Test
	public void licencaRecusadaPeloServidorNaoEGravada() {
		GeracaoChaveFacade facade = new GeracaoChaveFacade();
		Iofnavche3 licenca = new Iofnavche3();
		licenca.setCnpj("11222333000181");
		licenca.setSenha("senha");
		licenca.setNumeroSerieHD("DISCO01");
		licenca.setChaveAcesso(facade.gerarChaveAcesso());

		// The refusal and its message come from the server's answer for this CNPJ; the assertions
		// then require that no sigma.svl was written.
		ResultadoValidacaoLicenca resultado = facade.validarLicenca(licenca, null, true, null);

		assertFalse(resultado.isSucesso());
		assertEquals("O CNPJ informado não está cadastrado no servidor.\nA licença não foi validada.", resultado.getMensagem());
		assertFalse(new File("config/sigma.svl").exists());
	}
}
