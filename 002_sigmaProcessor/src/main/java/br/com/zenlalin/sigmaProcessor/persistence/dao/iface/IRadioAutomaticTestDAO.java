/*
 * Declares radio automatic-test operations: listing failing centrals, clearing one customer's
 * failure date, argument-free date adjustments and storing an X15 generation date.
 */
package br.com.zenlalin.sigmaProcessor.persistence.dao.iface;

import br.com.zenlalin.sigmaProcessor.business.pojo.Central;

import java.util.Date;
import java.util.List;

public interface IRadioAutomaticTestDAO  extends IBaseDAO {

	List<Central> getRadioAutomaticTestFailures() throws Exception;

	void removeRadioAutomaticTestFailureDate(Long idCustomer) throws Exception;

	void adjustRadioAutomaticTestReceivedDate() throws Exception;

	void adjustRadioAutomaticTestX15GenerationDate() throws Exception;

	/**
	 * Stores a Date supplied by the caller for one customer, whereas the adjust methods take no
	 * arguments.
	 */
	void updateX15Date(Long idCustomer, Date generationDateX15) throws Exception;

	void adjustRadioAutomaticTestReceivedDateBiggerThan20Days() throws Exception;

	void adjustRadioAutomaticTestX15GenerationDateBiggerThan20Days() throws Exception;



}
