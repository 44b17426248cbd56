/*
 * Holds one received message with its reception time, receptor kind and id, serial port name,
 * reception type, replication flag, and the idTransmitter and idViatura ids. getSerialPortNumber
 * derives a port number from the stored port name.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;

import java.util.Date;

public class ReceptedData {

    private Long                          id;
    private Date                          dtReception;
    private String                        message;
    private Enumeration.ReceptorType      receptor;
    /**
     * Port name kept as a string; getSerialPortNumber reads its numeric suffix.
     */
    private String                        serialPort;
    private Long                          idReceptor;
    private Enumeration.ReceptionType     receptionType;
    private boolean                       tcpipReplicationEnabled;
    private Long                          idTransmitter;
    private Long                          idViatura;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getDtReception() {
        return dtReception;
    }

    public void setDtReception(Date dtReception) {
        this.dtReception = dtReception;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Enumeration.ReceptorType getReceptor() {
        return receptor;
    }

    public void setReceptor(Enumeration.ReceptorType receptor) {
        this.receptor = receptor;
    }

    public String getSerialPort() {
        return serialPort;
    }

    /**
     * The value is stored unchanged, and getSerialPortNumber parses it on every call rather than
     * caching a number.
     */
    public void setSerialPort(String port) {
        this.serialPort = port;
    }

    /**
     * Parses everything after the first three characters of serialPort as an int, and returns null
     * when no port is set. Example: a port name with "12" from the fourth character on gives 12. A
     * name shorter than three characters throws StringIndexOutOfBoundsException, and a non-numeric
     * suffix throws NumberFormatException.
     */
    public Integer getSerialPortNumber() {
        if (getSerialPort() != null) {
            return Integer.valueOf(getSerialPort().substring(3));
        } else {
            return null;
        }
    }

    public Long getIdReceptor() {
        return idReceptor;
    }

    public void setIdReceptor(Long idReceptor) {
        this.idReceptor = idReceptor;
    }

    public Enumeration.ReceptionType getReceptionType() {
        return receptionType;
    }

    public void setReceptionType(Enumeration.ReceptionType receptionType) {
        this.receptionType = receptionType;
    }

    public boolean isTcpipReplicationEnabled() {
        return tcpipReplicationEnabled;
    }

    public void setTcpipReplicationEnabled(boolean tcpipReplication) {
        this.tcpipReplicationEnabled = tcpipReplication;
    }

    public Long getIdTransmitter() {
        return idTransmitter;
    }

    public void setIdTransmitter(Long idTransmitter) {
        this.idTransmitter = idTransmitter;
    }

    public Long getIdViatura() {
        return idViatura;
    }

    public void setIdViatura(Long idViatura) {
        this.idViatura = idViatura;
    }

}
