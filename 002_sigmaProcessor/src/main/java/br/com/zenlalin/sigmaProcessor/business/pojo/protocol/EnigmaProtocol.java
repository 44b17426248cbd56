/*
 * Same as the SurGard protocol, adding only a logger field.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import org.apache.log4j.Logger;

public class EnigmaProtocol extends SurGardProtocol{
	Logger logger = Logger.getLogger(LogUtils.class);
}
