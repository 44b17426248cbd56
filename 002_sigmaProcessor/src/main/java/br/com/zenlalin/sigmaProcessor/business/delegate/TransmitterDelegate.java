/*
 * Routes transmitter create, update and delete, socket listener start and stop, and
 * unprocessed-event checks to a TransmitterFacade. Every method follows one pattern: borrow a
 * facade from the FacadePool singleton, make a single call, and in finally hand the facade back
 * only if the borrow succeeded. Failures are rewrapped in a plain Exception whose cause is the
 * original. The exceptions are PortAlreadyUsedException, which insert and update rethrow
 * untouched, and hasUnprocessedEvents, which turns any error into false. The delegate holds no
 * state of its own.
 */
package br.com.zenlalin.sigmaProcessor.business.delegate;

import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.exception.PortAlreadyUsedException;

import java.util.List;

public class TransmitterDelegate {
	
	public List<Transmitter> getAllTransmitters() throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			return transmitterFacade.getAllTransmitters();
		} catch (Exception e) {
			// Wrapping in new Exception(e) means callers must look at getCause() to see the
			// facade's original failure type.
			throw new Exception(e);
		} finally {
			// The null check covers a failed borrow: if borrowTransmitterFacade throws, nothing
			// was taken from the pool, so nothing is handed back.
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
	
	public void insertTransmitter(Transmitter transmitter, TOUpdateInterface to) throws PortAlreadyUsedException, Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.insertTransmitter(transmitter, to);
		} catch (PortAlreadyUsedException paue) {
			throw paue;
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
	
	public void updateTransmitter(Transmitter transmitter, TOUpdateInterface to) throws PortAlreadyUsedException, Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.updateTransmitter(transmitter, to);
		} catch (PortAlreadyUsedException paue) {
			throw paue;
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
	
	public void deleteTransmitter(Transmitter transmitter) throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.deleteTransmitter(transmitter);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
	
	/**
	 * No exception type is kept unwrapped here: whatever the facade throws arrives as a plain
	 * Exception carrying the original as its cause.
	 */
	public void initializeSocketListener(Transmitter transmitter, TOUpdateInterface to) throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.initializeSocketListener(transmitter, to);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
	
	/**
	 * Takes only the transmitter id, so a listener can be stopped without a full Transmitter
	 * object.
	 */
	public void finalizeSocketLisneters(Long idTransmitter) throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.finalizeSocketListener(idTransmitter);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
	
	/**
	 * One facade call handles the whole list, so a single borrowed facade serves every
	 * transmitter, and any failure surfaces once, wrapped.
	 */
	public void initializeAllSocketLisneters(List<Transmitter> transmitters, TOUpdateInterface to) throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.initializeAllSocketListeners(transmitters, to);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
	
	public void finalizeAllSocketLisneters(List<Transmitter> transmitters) throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.finalizeAllSocketListeners(transmitters);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
	
	public void disconnectTransmitter(Transmitter transmitter) throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.disconnectTransmitter(transmitter);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}

	/**
	 * Makes the same facade call as initializeSocketListener, so activating a port and starting
	 * its listener are one operation at this layer.
	 */
	public void activatePort(Transmitter transmitter, TOUpdateInterface updateInterface) throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.initializeSocketListener(transmitter, updateInterface);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}

	/**
	 * Mirrors finalizeSocketLisneters: deactivating a port calls finalizeSocketListener with the
	 * same id.
	 */
	public void desactivatePort(Long idTransmitter) throws Exception {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			transmitterFacade.finalizeSocketListener(idTransmitter);
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}

	/**
	 * Unlike the other methods, this one declares no exceptions. Any failure, including a failed
	 * borrow, yields false, so a caller cannot tell "no unprocessed events" from "check failed".
	 */
	public boolean hasUnprocessedEvents(Long idTransmitter, ReceptorTable receptorTable) {
		TransmitterFacade transmitterFacade = null;
		try {
			transmitterFacade = FacadePool.getInstance().borrowTransmitterFacade();
			return transmitterFacade.hasUnprocessedEvents(idTransmitter, receptorTable);
		} catch (Exception e) {
			return false;
		} finally {
			if (transmitterFacade != null) {
				FacadePool.getInstance().returnFacade(transmitterFacade);
			}
		}
	}
}
