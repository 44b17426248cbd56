/*
 * Checks a protection key against this machine. Cripto turns the hex key into text, insertDados
 * cuts fixed-width fields out of it, and validationKey compares the disk serial from the key with
 * the one DiskInfo reports now. Construction succeeds only when the serials match; every failure
 * is logged and thrown as SQLException.
 */
package br.com.zenlalin.sigmaProcessor.business.cripto;

import br.com.zenlalin.sigmaConfig.util.DiskInfo;
import br.com.zenlalin.sigmaProcessor.exception.InvalidMachineException;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Abstrai o modelo da chave de protecao
 */
public class ChaveProtecao {

	static Logger logger = Logger.getLogger(LogUtils.class);

	private int contasLiberadas;
	private int idCliente;
	private Date dataValidade;
	private String numeroSerieHdArqProt;
	private String dataClient;

	public ChaveProtecao(String key) throws InvalidMachineException, IOException, SQLException {

		String result = "";
		try {

			// dataClient is always null when the constructor starts, so this block always runs.
			if (dataClient == null) {

				Cripto cripto = new Cripto();
				dataClient = cripto.returnDesCriptoKey(key);
				insertDados();
				result = validationKey();

				if (!result.equals("Sucesso")) {
					logger.error("CHPRO1 ( " + result + " )");
					throw new SQLException(result);
				}

			}
		} catch (Exception e) {

			logger.error("CHPRO2 ( " + result + " ): " + e.getMessage());
			// This catch also takes the SQLException thrown above and the InvalidMachineException
			// from validationKey, so callers only ever get SQLException prefixed CHPRO2.
			throw new SQLException("CHPRO2 ( " + result + " ): " + e.getMessage());
		}

	}

	public int getContasLiberadas() {
		return contasLiberadas;
	}

	public Date getDataValidade() {
		return dataValidade;
	}

	public int getIdCliente() {
		return idCliente;
	}

	public String getNumeroSerieHdArqProt() {
		return numeroSerieHdArqProt;
	}

	public void insertDados() {

		// Layout: 14 ignored characters, then 5 digits of released accounts, 3 digits of client
		// id, 6 date digits and finally the serial. For example, "00010" gives 10 accounts and
		// "042" gives client 42. Input that is too short or not numeric throws, and the
		// constructor wraps it.
		this.dataClient = dataClient.substring(14, dataClient.length());
		this.contasLiberadas = Integer.parseInt(dataClient.substring(0, 5));
		this.dataClient = dataClient.substring(5, dataClient.length());
		this.idCliente = Integer.parseInt(dataClient.substring(0, 3));
		this.dataClient = dataClient.substring(3, dataClient.length());
		// The DDMMYY digits are reordered into MM/DD/20YY for the Date(String) parser, so the year
		// always falls between 2000 and 2099.
		this.dataValidade = new Date(dataClient.substring(2, 4) + "/" + dataClient.substring(0, 2) + "/" + 20 + dataClient.substring(4, 6));
		this.dataClient = dataClient.substring(6, dataClient.length());
		this.numeroSerieHdArqProt = dataClient.replace("-", "");
	}

	public String validationKey() throws InvalidMachineException, Exception {

		String retorno = "Sucesso";

		// verifica se o numero de serie do HD atual bate com o da chave

		if (!this.getNumeroSerieHdArqProt().equals(DiskInfo.getNumeroSerialHD())) {
			logger.error("M\u00e1quina inv\u00e1lida-> HD: " + DiskInfo.getNumeroSerialHD() + " - Chave: " + this.getNumeroSerieHdArqProt());
			throw new InvalidMachineException("M\u00e1quina sem permiss\u00e3o para executar o Sigma Processador.");
		} else {
			return retorno;
		}
	}
}
