/*
 * Declares a single lookup returning a ConfiguracaoDiscagem for an identification string.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.ConfiguracaoDiscagem;

public interface IConfiguracaoDiscagemDAO extends IBaseDAO{

	ConfiguracaoDiscagem getConfiguracaoDiscagem(String identification) throws Exception;

}
