/*
 * Declares settings persistence: read through getSettings or getSettingsFromDerby, and update,
 * insert or insert defaults. It also looks up or inserts a colaborador by email, inserts a falha
 * operacional from Settings and returns its Long id, links that id to a colaborador id, runs
 * habilitarFalhaOperacional, and returns the raw getEstadoCidadeBairro list.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;

import java.util.List;

public interface ISettingsDAO extends IBaseDAO{

	Settings getSettings() throws Exception;

	Settings getSettingsFromDerby() throws Exception;

	void updateSettings(Settings settings) throws Exception;

	void insertSettings(Settings settings) throws Exception;

	void insertDefaultSettings() throws Exception;

	Long getIdColaborador(String email) throws Exception;

	/**
	 * localizacao is a raw List, so its element type is not checked at compile time.
	 */
	Long insertColaborador(String email, Long tipoColaborador, List localizacao) throws Exception;

	Long insertFalhaOperacional(Settings settings) throws Exception;

	void insertAssocFalhaOperacionalColaborador(Long falhaOperacional, Long id_colaborador) throws Exception;

	void habilitarFalhaOperacional() throws Exception;

	List getEstadoCidadeBairro() throws Exception;

}
