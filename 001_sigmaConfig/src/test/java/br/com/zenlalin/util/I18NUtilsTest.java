/*
 * Checks that arguments are filled in their order and that an unknown key, here a whole sentence,
 * comes back unchanged.
 */
package br.com.zenlalin.util;

import static org.junit.Assert.assertEquals;

import br.com.zenlalin.constantes.I18N_N_Z;

import org.junit.Test;

public class I18NUtilsTest {

	@Test
	public void preencheOsArgumentosNaOrdem() {
		// The port 9000 must appear with no group separator.
		assertEquals("Não foi possível conectar ao transmissor Central 1 em 127.0.0.1:9000.",
				I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_THE_TRANSMITTER_IP_PORT, "Central 1", "127.0.0.1", 9000));
	}

	@Test
	public void chaveDesconhecidaVoltaComoVeio() {
		String texto = "12/03/2024 10:00:00 - Viatura 7 deslocada";
		assertEquals(texto, I18NUtils.getString(texto));
	}
}
