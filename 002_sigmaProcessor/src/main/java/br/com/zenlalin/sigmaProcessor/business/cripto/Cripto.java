/*
 * Turns a hex string into text. Each two-digit pair becomes one character code, each code is XORed
 * with a key character plus its 1-based position, and the result is reversed. returnDesCriptoKey
 * first decodes an embedded constant with the constructor's key to get a second key, then decodes
 * the client key with that second key.
 */
package br.com.zenlalin.sigmaProcessor.business.cripto;

public class Cripto {

	/**
	 * The key is static and shared by all instances: the constructor resets it and
	 * returnDesCriptoKey replaces it.
	 */
	private static String key;

	public Cripto() {
		setKey("H\u00a8%$R#@FD");

	}

	private static String getStringFromHexaString(String hexadecimal) {
		String result = "";
		// Input of odd length makes the last substring throw StringIndexOutOfBoundsException.
		for (int i = 0; i < hexadecimal.length(); i += 2) {
			result += converterHexadecimalParaString(hexadecimal.substring(i, i + 2));
		}
		return result;
	}

	private static String converterHexadecimalParaString(String string) {
		char c = converterASCIIParaCaracter(converterHexadecimalParaDecimal(string));
		return String.valueOf(c);
	}

	private static Long converterHexadecimalParaDecimal(String valor) {
		return Long.parseLong(valor, 16);
	}

	private static char converterASCIIParaCaracter(Long valor) {
		return new Character((char) valor.intValue());
	}

	private String criptoBinToText(String encoded) {
		String retorno = "";
		String aux = "";
		for (int i = 0; i < encoded.length(); i++) {
			// The key index is i+1 wrapped by the key length. For a key of length n, input index 0
			// uses key character 1 and index n-1 uses key character 0.
			int pos = (i + 1) % key.length();
			aux = key.substring(pos, pos + 1);

			int keyCode = aux.charAt(0) + (i + 1);

			// String de retorno que eh colocada de maneira reversa
			int x = encoded.charAt(i);
			retorno += converterASCIIParaCaracter(new Long(x ^ keyCode));
		}

		// Retorna o conteudo da String de forma reversa
		return reverse(retorno);
	}

	private static String reverse(String str) {
		return new StringBuffer(str).reverse().toString();
	}

	public String returnDesCriptoKey(String chaveCliente) {
		String retorno = "";
		String keyDecrito = getStringFromHexaString("9C5313241B227F3F60C8");
		keyDecrito = criptoBinToText(keyDecrito);

		setKey(keyDecrito);
		String keyClienteDecripto = getStringFromHexaString(chaveCliente);
		retorno = criptoBinToText(keyClienteDecripto);
		return retorno;

	}

	private static void setKey(String chave) {

		key = chave;
	}
}
