/*
 * Mutable bean holding an event's id, account, partition, event name, phone number, return code,
 * date, passwords, flags and company id. Most fields pass through plain accessors, but two getters
 * reshape values on read: the phone number loses its formatting characters and two event names are
 * shortened. The fields themselves keep exactly what was set, so these conversions run again on
 * every read.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import java.util.Date;

public class AsteriskPackage {
	
	private Long id;
	private Long idEvento;
	private Long idContato;
	private String conta;
	private String particao;
	private String nomeEvento;
	private String telefone;
	private Long codigoRetornoAsterisk;
	private Date dataLigacao;
	private String novoHorarioX2;
	private String senha;
	private String senhaCoacao;
	/**
	 * Primitive flags that read false until set, unlike the Long and Date fields, which start
	 * null.
	 */
	private boolean ligacaoConcluida;
	private boolean eventoTratadoPeloSigma;
	private Long idEmpresa;
	
	public String getTelefone() {
		// Strips parentheses, hyphens and spaces, so "(11) 5555-1234" becomes "1155551234"; a null
		// number is returned as null instead of failing on replace.
		return telefone != null ? telefone.replace("(", "").replace(")", "").replace("-", "").replaceAll(" ", "") : null;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}
		
	public Long getIdEvento() {
		return idEvento;
	}
	public void setIdEvento(Long idEvento) {
		this.idEvento = idEvento;
	}
	public String getNomeEvento() {
		// Works on a local copy so the stored name is never changed.
		String nomeEvento = this.nomeEvento;
		// Maps "XXX2" to "X2" and "XXX5" to "X5" and returns any other name unchanged; equals is
		// called on the field itself, so reading a name that was never set throws
		// NullPointerException.
		if (nomeEvento.equals("XXX2"))
			nomeEvento = "X2";
		if (nomeEvento.equals("XXX5"))
			nomeEvento = "X5";
		return nomeEvento;
	}
	public void setNomeEvento(String nomeEvento) {
		this.nomeEvento = nomeEvento;
	}
	public Long getCodigoRetornoAsterisk() {
		return codigoRetornoAsterisk;
	}
	public void setCodigoRetornoAsterisk(Long codigoRetornoAsterisk) {
		this.codigoRetornoAsterisk = codigoRetornoAsterisk;
	}
	public Date getDataLigacao() {
		return dataLigacao;
	}
	public void setDataLigacao(Date dataLigacao) {
		this.dataLigacao = dataLigacao;
	}
	public String getNovoHorarioX2() {
		return novoHorarioX2;
	}
	public void setNovoHorarioX2(String novoHorarioX2) {
		this.novoHorarioX2 = novoHorarioX2;
	}
	
	public String getSenhaCoacao() {
		return senhaCoacao;
	}
	public void setSenhaCoacao(String senhaCoacao) {
		this.senhaCoacao = senhaCoacao;
	}
	public boolean isLigacaoConcluida() {
		return ligacaoConcluida;
	}
	public void setLigacaoConcluida(boolean ligacaoConcluida) {
		this.ligacaoConcluida = ligacaoConcluida;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public boolean isEventoTratadoPeloSigma() {
		return eventoTratadoPeloSigma;
	}
	public void setEventoTratadoPeloSigma(boolean eventoTratadoPeloSigma) {
		this.eventoTratadoPeloSigma = eventoTratadoPeloSigma;
	}
	public Long getIdContato() {
		return idContato;
	}
	public void setIdContato(Long idContato) {
		this.idContato = idContato;
	}
	public String getConta() {
		return conta;
	}
	public void setConta(String conta) {
		this.conta = conta;
	}
	public String getParticao() {
		return particao;
	}
	public void setParticao(String particao) {
		this.particao = particao;
	}
	public Long getIdEmpresa() {
		return idEmpresa;
	}
	public void setIdEmpresa(Long idEmpresa) {
		this.idEmpresa = idEmpresa;
	}
}
