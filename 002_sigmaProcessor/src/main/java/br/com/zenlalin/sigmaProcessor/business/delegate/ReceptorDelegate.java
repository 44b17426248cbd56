/*
 * Front end for receptor operations. Each method borrows a ReceptorFacade from the shared
 * FacadePool, makes one call and returns the facade in finally, so a failure never keeps a facade
 * out of the pool. Errors are handled in three ways: most methods wrap any exception in a new
 * Exception, the single start and stop methods and the replication methods drop failures silently,
 * and the check methods answer false on failure. The event counters come from SerialPortListener
 * statics and never touch the pool.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.Company;
import br.com.zenlalin.sigmaProcessor.business.pojo.Replication;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.thread.SerialPortListener;

import java.util.List;

public class ReceptorDelegate {

    public List<Receptor> getAllReceptors() throws Exception {
        ReceptorFacade facade = null;
        // This method has no catch, so a facade or pool exception reaches the caller as is, unlike
        // the methods below that wrap it.
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            return facade.getAllReceptors();
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public List<Company> getAllCompanies() throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            return facade.getAllCompanies();
        }
        catch (Exception e) {
            // The original exception becomes the cause, so a caller looking for a SQLException or
            // another specific type must inspect getCause rather than the thrown Exception.
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public Receptor getReceptorById(Long id) throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // Whatever the facade returns for the id, null included, goes back to the caller
            // unchanged.
            return facade.getReceptor(id);
        }
        catch (Exception e) {
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void insertReceptor(Receptor receptor, TOUpdateInterface to) throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            facade.insertReceptor(receptor, to);
        }
        catch (Exception e) {
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void updateReceptor(Receptor receptor, TOUpdateInterface to) throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            facade.updateReceptor(receptor, to);
        }
        catch (Exception e) {
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void deleteReceptor(Receptor receptor) throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            facade.deleteReceptor(receptor);
        }
        catch (Exception e) {
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public List<String> getAllAvaiablePorts() throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // A failed borrow is wrapped just like a failed port lookup, so the caller cannot tell
            // the two apart from the exception type.
            return facade.getAllSerialPorts();
        }
        catch (Exception e) {
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void initializeReceptors(List<Receptor> receptors, TOUpdateInterface to) throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // Starting a list goes through the facade's list method and failures are reported; the
            // single-receptor method below swallows them instead.
            facade.initializeReceptors(receptors, to);
        }
        catch (Exception e) {
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void initializeReceptor(Receptor receptor, TOUpdateInterface to) {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // The two flags are always passed as true and false here. Any exception is dropped, so
            // the caller gets no sign that the receptor failed to start.
            facade.initializeReceptor(receptor, to, true, false);
        }
        catch (Exception e) {
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void finalizeReceptors(List<Receptor> receptors, TOUpdateInterface to) throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // The TOUpdateInterface argument is not passed on; the facade receives only the
            // receptor list.
            facade.finalizeReceptors(receptors);
        }
        catch (Exception e) {
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void finalizeReceptor(Receptor receptor) {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // A failure to stop is swallowed, as in initializeReceptor, so the caller cannot tell
            // whether the receptor was stopped.
            facade.finalizeReceptor(receptor);
        }
        catch (Exception e) {
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public List<Replication> getAllReplicationEnabledReceptors() throws Exception {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            return facade.getAllReplicationEnabledReceptors();
        }
        catch (Exception e) {
            throw new Exception(e);
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void connectTCPIPReplication(Replication replication, TOUpdateInterface to) {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // Connection failures are dropped silently; callers learn about replication state only
            // through the facade or the TOUpdateInterface, never through an exception.
            facade.connectTCPIPReplication(replication, to);
        }
        catch (Exception e) {
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public void disconnectTCPIPReplication(Replication replication) {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // Failures are dropped silently here too, so a disconnect that fails looks the same as
            // one that succeeds.
            facade.disconnectTCPIPReplication(replication);
        }
        catch (Exception e) {
        }
        finally {
            if (facade != null) {
                FacadePool.getInstance().returnFacade(facade);
            }
        }
    }

    public boolean validateSigmaDatabaseConnection() {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // Any exception, including a failed borrow, turns into false, so false means either
            // that the database is unreachable or that no facade could be used.
            return facade.validateSigmaDatabaseConnection();
        }
        catch (Exception e) {
            return false;
        }
        finally {
            if (facade != null)
                FacadePool.getInstance().returnFacade(facade);
        }
    }

    public boolean validateLocalDatabaseConnection() {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // This works like the Sigma check above: a pool failure and an unreachable local
            // database both give false.
            return facade.validateLocalDatabaseConnection();
        }
        catch (Exception e) {
            return false;
        }
        finally {
            if (facade != null)
                FacadePool.getInstance().returnFacade(facade);
        }
    }

    public Long getTotalEventsReceived() {
        // The counters are read straight from SerialPortListener statics, so these two methods
        // borrow no facade and throw no checked exception.
        return SerialPortListener.getTotalReceivedEvents();
    }

    public Long getTotalEventsRefused() {
        return SerialPortListener.getTotalRefusedEvents();
    }

    public boolean existsUnusedSerialPort() {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // On error this answers false, the same as when no port is unused.
            return facade.existsUnusedSerialPort();
        }
        catch (Exception e) {
            return false;
        }
        finally {
            if (facade != null)
                FacadePool.getInstance().returnFacade(facade);
        }
    }

    public boolean hasUnprocessedEvents(Long receptorId, ReceptorTable receptorTable) {
        ReceptorFacade facade = null;
        try {
            facade = FacadePool.getInstance().borrowReceptorFacade();
            // A failure reads as no unprocessed events, so a caller acting on false may go on even
            // when the check itself failed.
            return facade.hasUnprocessedEvents(receptorId, receptorTable);
        }
        catch (Exception e) {
            return false;
        }
        finally {
            if (facade != null)
                FacadePool.getInstance().returnFacade(facade);
        }
    }
}
