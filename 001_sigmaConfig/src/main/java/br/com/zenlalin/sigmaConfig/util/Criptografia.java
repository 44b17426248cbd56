/*
 * A symmetric pair: criptografar turns text into Base64 ciphertext and descriptografar reverses
 * it, so text survives the round trip only when both sides hold the same key bytes.
 */
package br.com.zenlalin.sigmaConfig.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the packets exchanged with the licence server: AES over the UTF-8 text, carried
 * as Base64. The key is a placeholder, like the file keys of DadosBdFacade and
 * SigmaConfiguration; the licence server stand-in (stubs) holds the same one.
 */
public class Criptografia {

	private static final byte[] CHAVE = "PLACEHOLDER_KEY2".getBytes(StandardCharsets.US_ASCII);

	private final SecretKeySpec chave = new SecretKeySpec(CHAVE, "AES");

	public String criptografar(String texto) throws Exception {
		// A new Cipher on every call, because a Cipher keeps state between init and doFinal and is
		// not meant to be shared.
		Cipher ci = Cipher.getInstance("AES");
		ci.init(Cipher.ENCRYPT_MODE, chave);
		return Base64.getEncoder().encodeToString(ci.doFinal(texto.getBytes(StandardCharsets.UTF_8)));
	}

	public String descriptografar(String texto) throws Exception {
		Cipher ci = Cipher.getInstance("AES");
		ci.init(Cipher.DECRYPT_MODE, chave);
		// The input is trimmed before Base64 decoding, so a trailing newline or spaces around the
		// server's answer do not break decoding.
		return new String(ci.doFinal(Base64.getDecoder().decode(texto.trim())), StandardCharsets.UTF_8);
	}
}
