package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ICentralDAO;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IReceptedDataDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Manipulates measures either associated with sending automatic test signals or occurrence of events of this type<br><br>
 * Manipula medidas associadas com o envio de sinais de teste automático e ocorrência de eventos deste tipo
 * 
 */
public class AutomaticTestFacade extends Facade {

	/**
	 * This logger is keyed on LogUtils, not on this class.
	 */
	Logger  logger = Logger.getLogger(LogUtils.class);
	
	/**
	 * Adjusts the fields of generation and reception date of the last automatic test of the customers' centrals and ends maintenances<br><br>
	 * Ajusta os campos de data de geração e recebimento do último teste da central dos clientes e encerra manutenções
	 */
	public void adjustTestFields(){
		Connection con = null;
		ICentralDAO dao = null;
		
		try {
			con = DataBaseConnectionPool.getSigmaConnection();

			dao = DAOPool.getInstance().borrowCentralDAO(con);
			
			// The over-20-days adjustments run before the general ones, inside the same
			// transaction.
			dao.adjustTestFailureGenerationTimeBiggerThan20Days();
			dao.adjustTestFailureGenerationTime();
			dao.adjustTestReceptionTimeBiggerThan20Days();
			dao.adjustTestReceptionTime();
			dao.endMaintenance();
			con.commit();
		} catch (SQLException e) {
			if (con != null) {
				try {
					con.rollback();
				} catch (SQLException sqle) {
				}
			}
			
			logger.error("ATFCD01: " + e.getMessage());
		} catch (Exception e) {
			logger.error("ATFCD02: " + e.getMessage());
		} finally {
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
				}
			}
		}
	}
	
	
	/**
	 * Verifies the test signals missing, ie the health check signals sent by the central control at some predetermined time by the customer <br><br>
	 * 
	 * Verifica os sinais de teste ausentes, ou seja, os sinais de verificação de saúde do controle da central enviado em algum horário predeterminado pelo cliente
	 */
	
	public void verifyTestFailures(TOUpdateInterface to) {
		Connection con = null;
		ICentralDAO dao = null;
		List<Central> list = null;
		IReceptedDataDAO rdDao = null;
		ICentralDAO centralDAO = null;

		try {
			
			con = DataBaseConnectionPool.getSigmaConnection();

			dao = DAOPool.getInstance().borrowCentralDAO(con);
			rdDao = DAOPool.getInstance().borrowReceptedDataDAO(con);
			// This is a second central DAO on the same connection. Each borrowed DAO is returned
			// separately in finally.
			centralDAO = DAOPool.getInstance().borrowCentralDAO(con);
			SigmaSettings sigmaSettings = SigmaSettingsThread.getSigmaSettings();

			List<Event> generatedX1 = new ArrayList<Event>();
			
			if(sigmaSettings.isX1Controled()){
				list = dao.getAutomaticTestFailures();
	
				for (Central c : list) {
					Event ev = generateX1(c);
					generatedX1.add(ev);
					// The event is already in the list, so setting its reception time from the
					// central's clock here still reaches the batch insert.
					ev.setReceptionTime(centralDAO.getTimeCentral(c.getIdCustomer()));;
				}
	
				// The counter is raised before the insert, so a rollback later in this block does
				// not undo it.
				SerialPortListener.incrementGeneratedEventsCounter(generatedX1.size());
				// Inserting the X1 events and marking the tests as missing are committed together,
				// and an SQLException rolls both back.
				rdDao.batchInsertEventsToProcess(generatedX1);
				centralDAO.updateAutomaticTestMissing(generatedX1);
	
				con.commit();
			}
		} catch (SQLException e) {
			if (con != null) {
				try {
					con.rollback();
				} catch (SQLException sqle) {
					LogUtils.logException(sqle);
				}
			}
			LogUtils.logException(e);
		} catch (Exception e) {
			LogUtils.logException(e);
		} finally {
			if (dao != null) {
				DAOPool.getInstance().returnDAO(dao);
			}
			if (rdDao != null) {
				DAOPool.getInstance().returnDAO(rdDao);
			}
			if (centralDAO != null) {
				DAOPool.getInstance().returnDAO(centralDAO);
			}
			if (con != null) {
				try {
					con.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 *Generates an X1 event<br><br>
	 *Gera um evento X1
	 */
	private Event generateX1(Central central) {
		Event ev = new ContactIdEvent();
		ev.setIdCompany(central.getIdCompany());
		ev.setEventCode(ev.getX1());
		ev.setIdCentral(central.getId());
		ev.setIdCustomer(central.getIdCustomer());
		ev.setAuxiliary("0");
		ev.setPartition(central.getPartition());
		ev.setPort(99);
		ev.setReceptorType(Enumeration.ReceptorType.SURGARD);
		ev.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
		ev.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);

		return ev;
	}

}
