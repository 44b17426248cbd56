/*
 * Holds one video server's description, internal address and port, login, and three boolean flags,
 * all changeable through setters.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

/**
 * A Digifort video server and how the processor reaches it.
 */
public class ServidorDigifort {

	/**
	 * Boxed but set from a long, so null means it was never set.
	 */
	private Long id;
	private String description;
	/**
	 * Host text; it is not resolved here.
	 */
	private String ipInterno;
	/**
	 * Zero until setPortaInterna is called.
	 */
	private int portaInterna;
	private String usuario;
	/**
	 * Kept and returned exactly as set; nothing here encodes it.
	 */
	private String senha;
	/**
	 * All three flags start false.
	 */
	private boolean ativo;
	private boolean falhaComunicacaoPorCliente;
	/**
	 * Has a setter only; no getter here reads it back.
	 */
	private boolean receberEventos;

	public Long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIpInterno() {
		return ipInterno;
	}

	public void setIpInterno(String ipInterno) {
		this.ipInterno = ipInterno;
	}

	public int getPortaInterna() {
		return portaInterna;
	}

	public void setPortaInterna(int portaInterna) {
		this.portaInterna = portaInterna;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	public String getSenha() {
		return senha;
	}

	public void setSenha(String senha) {
		this.senha = senha;
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public boolean isFalhaComunicacaoPorCliente() {
		return falhaComunicacaoPorCliente;
	}

	public void setFalhaComunicacaoPorCliente(boolean falhaComunicacaoPorCliente) {
		this.falhaComunicacaoPorCliente = falhaComunicacaoPorCliente;
	}

	public void setReceberEventos(boolean receberEventos) {
		this.receberEventos = receberEventos;
	}
}
