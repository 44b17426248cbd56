/*
 * Starts or stops recording on Digifort cameras for one alarm event, on a thread of its own. It
 * acts only when the central has an active Digifort server and at least one camera is found:
 * either all cameras in the central's configured mosaic, or the single camera linked to the
 * event's zone. Starting a recording also adds a bookmark built from the event info. Any exception
 * is passed to LogUtils.logException.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.DigifortFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Central;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventInfo;
import br.com.zenlalin.sigmaProcessor.business.pojo.ServidorDigifort;
import br.com.zenlalin.sigmaProcessor.business.pojo.Zona;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.IZoneDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SigmaImageRecordingThread extends Thread {

	DigifortFacade digifortFacade = new DigifortFacade();
	Central central;
	EventInfo info;
	Enumeration.TipoRequisicaoDGuard tipo;
	boolean eventHasValidZone;

	public SigmaImageRecordingThread(Central central, EventInfo info,
			Enumeration.TipoRequisicaoDGuard tipo, boolean eventHasValidZone) {
		this.central = central;
		this.info = info;
		this.tipo = tipo;
		this.eventHasValidZone = eventHasValidZone;
	}

	@Override
	public void run() {
		try {
			ServidorDigifort servidorDigifort = central.getServidorDigifort();
			if (servidorDigifort != null && servidorDigifort.isAtivo()) {
				List<String> camerasToRecord = findSigmaImageCamerasToRecord(
						central, servidorDigifort, eventHasValidZone, info);
				if (!camerasToRecord.isEmpty()) {
					// Any tipo other than INICIAR_GRAVACAO stops recording.
					if (tipo == Enumeration.TipoRequisicaoDGuard.INICIAR_GRAVACAO) {
						digifortFacade.startRecording(servidorDigifort,
								camerasToRecord);
						digifortFacade.addBookmark(servidorDigifort,
								camerasToRecord, info);
					} else {
						digifortFacade.stopRecording(servidorDigifort,
								camerasToRecord);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.logException(e);
		}
	}

	/**
	 * With gravarTodasCameras set, the mosaic's camera names are used whatever eventHasValidZone
	 * says. Otherwise a zone is looked up by the customer id and the event's auxiliary, which
	 * gives at most one camera, and only when the event has a valid zone. When nothing applies,
	 * the result is the immutable empty list.
	 */
	private List<String> findSigmaImageCamerasToRecord(Central central,
			ServidorDigifort servidorDigifort, boolean eventHasValidZone,
			EventInfo info) throws Exception {

		List<String> camerasToRecord = Collections.emptyList();

		if (central.isGravarTodasCameras()) {
			camerasToRecord = digifortFacade
					.getCamerasNamesFromPublicScreenView(servidorDigifort,
							central.getNomeMosaicoDigifort(),
							central.getEstiloMosaicoDigifort());
		} else {
			if (eventHasValidZone) {
				// Try-with-resources closes both the connection and the DAO, even when the lookup
				// throws.
				try (Connection con = DataBaseConnectionPool.getConnection()) {
					try (IZoneDAO zoneDao = DAOPool.getInstance()
							.borrowZoneDAO(con)) {
						Zona zone = zoneDao
								.getZonaByCentralAndAuxiliary(
										central.getIdCustomer(),
										info.getAuxiliary());
						if (zone != null && zone.getDigifortCamera() != null) {
							camerasToRecord = Arrays.asList(zone
									.getDigifortCamera());
						}
					}
				}
			}
		}

		return camerasToRecord;
	}

}
