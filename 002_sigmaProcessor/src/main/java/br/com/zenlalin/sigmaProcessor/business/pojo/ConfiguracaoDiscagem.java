/*
 * Pairs a Long usuario with a String ramal; both fields are public, so callers may bypass the
 * accessors.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

public class ConfiguracaoDiscagem {
	public Long usuario;
	
	public String ramal;

	public Long getUsuario() {
		return usuario;
	}

	public void setUsuario(Long usuario) {
		this.usuario = usuario;
	}

	public String getRamal() {
		return ramal;
	}

	public void setRamal(String ramal) {
		this.ramal = ramal;
	} 
}
