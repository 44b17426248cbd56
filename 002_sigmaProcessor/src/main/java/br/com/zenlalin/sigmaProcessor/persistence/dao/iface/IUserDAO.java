/*
 * Declares two user operations: keep-alive handling and deleteUsuarioBloqueioEvento.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

public interface IUserDAO extends IBaseDAO  {
	
	void handleKeepAlive() throws Exception ; 
	
	void deleteUsuarioBloqueioEvento() throws Exception ; 
	
}
