/*
 * Finds patrol cars whose keep-alive failed and records one generated ContactID event with code
 * EX10 for each. It then stamps the failure time on all of them and sends a summary to the log and
 * the UI. The events and the stamp share one connection and commit together, and nothing is
 * committed when no car is reported. Exceptions propagate unchanged, and finally closes the
 * connection and returns the DAO and the facade to their pools.
 */
package br.com.zenlalin.sigmaProcessor.business.facade;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;
import br.com.zenlalin.sigmaProcessor.business.pojo.Settings;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.ContactIdEvent;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.thread.ProcessorSettingsThread;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IPatrolCarDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.util.I18NUtils;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

public class ViaturaFacade extends Facade {

    public void handleKeekAliveFailures(final TOUpdateInterface to) throws Exception {
        Connection con = null;
        IPatrolCarDAO viaturaDAO = null;
        ReceptedDataFacade rdf = null;
        try {
            con = DataBaseConnectionPool.getSigmaConnection();
            viaturaDAO = DAOPool.getInstance().borrowPatrolCarDAO(con);
            rdf = FacadePool.getInstance().borrowReceptedDataFacade();
            final Settings settings = ProcessorSettingsThread.getProcessorSettings();
            //Handling viatura keep alive failures
            List<PatrolCar> viaturas = viaturaDAO.getPatrolCarsKeepAliveFailure();
            if (viaturas != null && viaturas.size() > 0) {
                // The list starts with "0" so that each id can be added as ",id" without a leading
                // comma. For cars 5 and 7 it becomes "0,5,7".
                String ids = "0";
                String message = I18NUtils.getString(I18N_A_M.A_COMMUNICATION_FAILURE_BETWEEN_SIGMA_AND_PATROL_CARS_WAS_DETECTED);
                for (PatrolCar v : viaturas) {
                    Event event = new ContactIdEvent();
                    event.setReceptionTime(new Date());
                    event.setAuxiliary("0");
                    // Central, partition and company come from the processor settings rather than
                    // from the car. The car is linked only through setIdViaturaEvento.
                    event.setIdCentral(settings.getIdCentralErrorReport());
                    event.setPartition(settings.getPartitionErrorReport());
                    event.setEventCode("EX10");
                    event.setReceptorType(Enumeration.ReceptorType.SURGARD);
                    event.setEventProtocolType(Enumeration.EventProtocolType.CONTACT_ID);
                    event.setAcceptted(true);
                    event.setPort(19);
                    event.setReceptorName(I18NUtils.getString(I18N_A_M.AUTOMATIC_GENERATION));
                    event.setIdCompany(settings.getCdEmpresa());
                    event.setReceptionType(Enumeration.ReceptionType.AUTOMATICALLY_GENERATED);
                    event.setIdViaturaEvento(v.getId());
                    rdf.insertReceptedDataSigmaDataBase(event, con, null);
                    SerialPortListener.incrementGeneratedEventsCounter();
                    message += v.getName() + ", ";
                    ids += "," + v.getId();
                }
                // The stamp and all inserted events are committed here in one step.
                viaturaDAO.updateDateKeepAliveFailure(ids);
                con.commit();
                // Cuts the trailing ", " left by the loop and ends the message with a period. For
                // example "X, Y, " becomes "X, Y.".
                message = message.substring(0, message.length() - 2);
                message = message + ".";
                logger.info(message);
                to.addMessageKeepAlive(message);
            }

        } catch (Exception e) {
            // There is no explicit rollback. The connection is closed in finally with its work
            // uncommitted.
            throw e;
        } finally {
            if (con != null) {
                con.close();
            }
            if (viaturaDAO != null) {
                DAOPool.getInstance().returnDAO(viaturaDAO);
            }
            if (rdf != null) {
                FacadePool.getInstance().returnFacade(rdf);
            }
        }
    }
}
