/*
 * Encrypts and decrypts byte arrays with AES through javax.crypto, using one key fixed when the
 * object is built.
 */
package br.com.zenlalin.sigmaProcessor.business.cripto;

import br.com.zenlalin.sigmaProcessor.exception.CryptoException;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Classe que permite criptografar e descriptografar bytes atraves do metodo AES
 *
 */
public class AES128EncryptorDecryptor {

	private static final String ALGO = "AES";
	Key key;

	public AES128EncryptorDecryptor(byte[] keyBytes) {

		// The bytes are wrapped without a length check, so a key of the wrong size only fails on
		// the first encrypt or decrypt, as a CryptoException.
		this.key = generateKey(keyBytes);
	}

	public byte[] encrypt(byte[] data) throws CryptoException {

		try {
			// A new Cipher is created on each call, so no cipher state carries over between calls.
			Cipher cipher = Cipher.getInstance(ALGO);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(data);

		} catch (Exception e) {

			throw new CryptoException(e);
		}
	}

	public byte[] decrypt(byte[] encryptedData) throws CryptoException {

		try {
			Cipher cipher = Cipher.getInstance(ALGO);
			cipher.init(Cipher.DECRYPT_MODE, key);

			return cipher.doFinal(encryptedData);
		} catch (Exception e) {

			throw new CryptoException(e);
		}
	}

	private static Key generateKey(byte[] keyBytes) {

		return new SecretKeySpec(keyBytes, ALGO);
	}
}
