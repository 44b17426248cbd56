/*
 * Represents one received event and converts it to and from a fixed-width transmission pack.
 * getSerialized builds the columns, getSerializedWithDate puts the reception time in front, and
 * getTCPIPTransmissionPack wraps the result in braces with a padded id. The static
 * getEventFromTransmissionPack reads those same offsets back and picks the concrete subclass
 * through EventFactory from the protocol digit. Rejected events carry their raw payload in
 * originalData, and MODEM_4 events carry embedded modem text that is re-parsed with
 * BoschD6100IPV6Protocol. The other members are event attributes and predicates that classify the
 * event by code, receptor type or reception type.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.event;

import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.EventProtocolType;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptionType;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration.ReceptorType;
import br.com.zenlalin.sigmaProcessor.business.enumeration.NotifiableKiperEvent;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.factory.EventFactory;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventCode;
import br.com.zenlalin.sigmaProcessor.business.pojo.EventModel;
import br.com.zenlalin.sigmaProcessor.business.pojo.PatrolCar;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.BoschD6100IPV6Protocol;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.Utils;

import com.vividsolutions.jts.geom.Coordinate;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public abstract class Event implements Cloneable {
	
	/**
	 * isMotionDetectionEvent compares the code against this value exactly.
	 */
	private static final String MOTION_DETECTION_DIGIFORT = "D006";
	
	/**
	 * isInternalEvent counts EX15 and RX15 among the internal codes, next to the X-prefixed codes
	 * and the EXX/RXX pairs.
	 */
	public static final String EX15 = "EX15";
	public static final String RX15 = "RX15";
	public static final String XX12 = "XX12";

	/**
	 * isReceiverEvent is true only when the central id equals this account and the receptor type
	 * is PPA_RELATUS or SURGARD.
	 */
	public static final String RECEIVER_ACCOUNT = "0000";

    /**
     * reachedPhraseLengthLimit and getCroppedEventPhrase both use this limit; a phrase of exactly
     * 300 characters is still within it, and 301 is over.
     */
    public static final int MAX_PHRASE_LENGTH = 300;
	
	/**
	 * Each concrete subclass that EventFactory creates supplies these; within this class only isX7
	 * is read, by usesCachedPhrase.
	 */
	public abstract String getX1();
	public abstract String getX2();
	public abstract String getX3();
	public abstract String getX4();
	public abstract String getX5();
	public abstract String getX6();
	public abstract String getX7();
	public abstract String getX8();
	public abstract String getX9();
	public abstract String getXE();
	
	public abstract boolean isX1();
	public abstract boolean isX2();
	public abstract boolean isX3();
	public abstract boolean isX4();
	public abstract boolean isX5();
	public abstract boolean isX6();
	public abstract boolean isX7();
	public abstract boolean isX8();
	public abstract boolean isX9();
	public abstract boolean isXE();

    public abstract boolean isX12();
	
	private Long			id;
	private String			idCentral;
	private String			sequenceNumber;
	private String			eventCode;
	private String			partition;
	private String			auxiliary;
	private int				port;
	private String			receptorNumber;
	private String			receiverGroupNumber;
	private String			lineNumber;
	private EventProtocolType	eventProtocolType;
	private ReceptorType			receptorType;
	private ReceptionType	receptionType;
	private Date			receptionTime;
	
	private Long			idReceptor; 
	private Long			idTransmitter;
	/**
	 * getEventFromTransmissionPack sets this from the character at offset 24 ('0' means accepted),
	 * and it decides whether getSerialized writes the parsed columns or only originalData.
	 */
	private boolean			acceptted;
	/**
	 * For a rejected event this is the pack text after offset 25 without the closing brace; for a
	 * MODEM_4 event getSerialized writes it verbatim in place of the fixed columns.
	 */
	private String			originalData;
	
	private EventCode		code;
	private String			phrase;
	private boolean			closed;
	private String			observation;
	
	private String			receptionDescription;
	
	private Long			idCompany;
	
	private String			receptorName;
	
	private Long			idCustomer;
	private EventModel 		model;
	private boolean			ura;
	private boolean			invisible;
	private Long			idViaturaEvento;
	private boolean			dataCorrigida;
	private boolean			alreadyOpened;
	private boolean			zonaAnulada;
    private Long clientId;
	private String 	    email;
    private String latitude;
    private String longitude;
    private Date lastLocationUpdateTime;

    private String log;

    private Long mySafetyUserId;

    /**
     * Causa de pânico vinculada ao evento.
     */
    private Long helpMeCauseId;
    /**
     * Identificador (endereço) da partição.
     */
    private String partitionIdentifier;
    /**
     * Descrição da linha.
     */
    private String lineDescription;
    /**
     * Complemento da frase do evento Contact Id.
     */
    private String phraseComplement;
    private String extension;
    /**
     * Identificador do call que gerou o evento.
     */
    private String callId;
    /**
     * Telefone de onde o evento foi originado.
     */
    private String callerId;
    /**
     * Usado para guardar o objeto patrulha
     */
    private PatrolCar patrolCar;
    /**
     * Usado para guardar o log do gerenciamento
     */
    private String managementLog;
    /**
     * Atendente do Xda
     */
    private Long xdaAttendantId;

    private Long eventFatherId;
    private Long cdHistorico;

    private boolean notified;

    private Long ownerId;
    private Long receptorId;
    private ReceptorTable receptorTable;
    private boolean radioReception;
    private boolean falhaComunicacaoPorCliente;
    private String system5UniqueId;
    private String personName;
    private Long mensagemConfigId;
    private String precisaoLocalizacao;
    private Long servicoMySecurityId;
	
	public String getSequenceNumber() {
		return sequenceNumber;
	}
	public void setSequenceNumber(String sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}
	public boolean isUra() {
		return ura;
	}
	public void setUra(boolean ura) {
		this.ura = ura;
	}
	public EventModel getModel() {
		return model;
	}
	public void setModel(EventModel model) {
		this.model = model;
	}
	public Long getIdCustomer() {
		return idCustomer;
	}
	public void setIdCustomer(Long idCustomer) {
		this.idCustomer = idCustomer;
	}
	public String getReceptorName() {
		return receptorName;
	}
	public void setReceptorName(String receptorName) {
		this.receptorName = receptorName;
	}
	public Long getIdCompany() {
		return idCompany;
	}
	public void setIdCompany(Long idCompany) {
		this.idCompany = idCompany;
	}
	public String getReceptionDescription() {
		return receptionDescription;
	}
	public void setReceptionDescription(String receptionDescription) {
		this.receptionDescription = receptionDescription;
	}
	public String getPhrase() {
		return phrase;
	}
	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}
	public boolean isClosed() {
		return closed;
	}
	public void setClosed(boolean closed) {
		this.closed = closed;
	}
	public String getObservation() {
		return observation;
	}
	public void setObservation(String observation) {
		this.observation = observation;
	}
	public EventCode getCode() {
		return code;
	}
	public void setCode(EventCode code) {
		this.code = code;
	}
	public boolean isAcceptted() {
		return acceptted;
	}
	public void setAcceptted(boolean acceptted) {
		this.acceptted = acceptted;
	}
	public Long getIdTransmitter() {
		return idTransmitter;
	}
	public void setIdTransmitter(Long idTransmitter) {
		this.idTransmitter = idTransmitter;
	}
	public Long getIdReceptor() {
		return idReceptor;
	}
	public void setIdReceptor(Long idReceptor) {
		this.idReceptor = idReceptor;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getIdCentral() {
		return idCentral;
	}
	public void setIdCentral(String idCentral) {
		this.idCentral = idCentral;
	}
	public String getEventCode() {
		return eventCode;
	}
	public void setEventCode(String eventCode) {
		this.eventCode = eventCode;
	}
	public String getPartition() {
		return partition;
	}
	public void setPartition(String partition) {
		this.partition = partition;
	}
	public String getAuxiliary() {
		return auxiliary;
	}
	public void setAuxiliary(String auxiliary) {
		this.auxiliary = auxiliary;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getReceptorNumber() {
		return receptorNumber;
	}
	public void setReceptorNumber(String receptorNumber) {
		this.receptorNumber = receptorNumber;
	}
	public String getLineNumber() {
		return lineNumber;
	}
	public void setLineNumber(String lineNumber) {
		this.lineNumber = lineNumber;
	}
	public EventProtocolType getEventProtocolType() {
		return eventProtocolType;
	}
	public void setEventProtocolType(EventProtocolType eventProtocolType) {
		this.eventProtocolType = eventProtocolType;
	}
	public ReceptorType getReceptorType() {
		return receptorType;
	}
	public void setReceptorType(ReceptorType receptorType) {
		this.receptorType = receptorType;
	}
	public String getReceiverGroupNumber() {
		return receiverGroupNumber;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in receiverGroupNumber,
	 * the single column after the receptor number in the pack.
	 */
	public void setReceiverGroupNumber(String receptorReceiverGroupNumber) {
		this.receiverGroupNumber = receptorReceiverGroupNumber;
	}

	public ReceptionType getReceptionType() {
		return receptionType;
	}
	public void setReceptionType(ReceptionType receptionType) {
		this.receptionType = receptionType;
	}
	public void setReceptionTime(Date receptionTime) {
		this.receptionTime = receptionTime;
	}
	public Date getReceptionTime() {
		return receptionTime;
	}
	
	/**
	 * Formata o evento no pacote de transmissão TCP/IP.
	 */
	public String getTCPIPTransmissionPack(){
		
		// Wraps the event as "{" + id padded to at least 10 digits + getSerializedWithDate() + "}", so id
		// 42 gives "{0000000042...}". An id of more than 10 digits is not cut, and every later
		// field moves right. A null id throws NullPointerException.
		String s = "{"+fillWithLeftChar(getId().toString(), 10, "0");
		
		// The 12-character time must follow the id directly, because getEventFromTransmissionPack
		// reads it at offsets 11 to 22.
		s += getSerializedWithDate();
		
		s+= "}";
		
		return s;
		
	}
	
	
	/**
	 * Formata o evento segundo este layout:
	 * 		01234567890123456789012345678901234
	 * 		C000000           N CID_N 6 A999 99 99 GG LL
	 * 		T 0 6 C000000      C000000  CID_N               A999 99 99 GG LL
	 */
	public String getSerialized(){
		String s = "";
				
		// Only the first character of the receptor type value is written, matching the single
		// digit the parser reads at offset 23 and passes to Integer.parseInt.
		s = getReceptorType().getType().toString().substring(0, 1); // Define o tipo de protocolo de recepcao (agora, antigo, keyprogramming...)
		
		// Accepted events write '0' and then the protocol type; rejected ones write a blank and
		// then originalData. The parser tells the two apart by the character at offset 24.
		if (isAcceptted()){
			s+= "0"; 			// Aceito
			s+= getEventProtocolType().getType();  // Define o tipo de recepcao
			// MODEM_4 puts the raw modem data where the central, code, partition and auxiliary
			// columns would go. The parser finds it between the first newline and the first
			// carriage return, then reads the 2-character receptor, 1-character group and
			// 3-character line columns right after it.
			if (EventProtocolType.MODEM_4.getType().equals(getEventProtocolType().getType())) {
				s += getOriginalData();
				s+= fillWithLeftChar(getReceptorNumber(), 2, " ");
				s+= fillWithLeftChar(getReceiverGroupNumber(), 1, " ");
				s+= fillWithLeftChar(getLineNumber(), 3, " ");
			} else {
				// From here the column widths are 6, 4 or 9, 2, 4, 2, 1 and 3. They must match the
				// offsets in getEventFromTransmissionPack, or every later field is read from the
				// wrong place.
				s+= fillWithLeftChar(getIdCentral(), 6, " ");
				
				// A code longer than 4 gets a 9-wide column, which makes the pack 5 characters
				// longer. Short pack: brace 1 + id 10 + time 12 + 3 flag characters +
				// 6+4+2+4+2+1+3 + brace 1 = 49 characters; the long form is 54, and the parser
				// detects it by a length over 50.
				int eventLengh = 4;
				if (getEventCode().length() > 4)
					eventLengh = 9;
				s+= fillWithLeftChar(getEventCode(), eventLengh, " ");
				
				s+= fillWithLeftChar(getPartition(), 2, " ");
				s+= fillWithLeftChar(getAuxiliary(), 4, " ");
				s+= fillWithLeftChar(getReceptorNumber(), 2, " ");
				s+= fillWithLeftChar(getReceiverGroupNumber(), 1, " ");
				s+= fillWithLeftChar(getLineNumber(), 3, " ");
			}
		}
		else{
			s+=" "; 			// Rejeitado
			s+=getOriginalData();
		}
		
		return s;
	}

	/**
	 * Left-pads str with c until it has num characters and never truncates, so an over-long value
	 * widens its column and shifts the later ones. A null str counts as empty and gives num copies
	 * of c. Example: ("7", 6, " ") gives five blanks followed by 7.
	 */
	private String fillWithLeftChar(String str, int num, String c) {
		String newStr = "";
		if (str != null) newStr = str;
		while(newStr.length() < num)
			newStr = c+newStr;
		return newStr;
	}
	
	/**
	 * The time comes first as 12 characters in ddMMyyHHmmss form, so the parser finds it right
	 * after the 10-digit id.
	 */
	public String getSerializedWithDate() {
		String s = DateUtils.dateToString(getReceptionTime(), "ddMMyyHHmmss");
		s += getSerialized();
		return s;
	}
    
	/**
	 * Cria um evento atriubuindo seus atributos com base na String de Recepção do Sigma Receptor. 
	 * Trabalha com os dados da String descritos neste lanout: 
	 * 		 01234567890123456789012345678901234
	 * 	 	 C000000           N CID_N 6 A999 99 99 GG LL
	 * @param data String segundo o padrao acima.
	 * @return Receiver Event Object.
	 */
    public static Event getEventFromTransmissionPack(String data, SimpleDateFormat sdf) throws IndexOutOfBoundsException, NumberFormatException
    		, Exception {
          
        // Reads the offsets written by getTCPIPTransmissionPack: id at 1 to 10, time at 11 to 22,
        // receptor type at 23, accepted flag at 24, protocol digit at 25, then the padded columns.
        // Offset 0 is always skipped, so the pack must keep its opening brace.
        Event ev = null;
        try {
            EventProtocolType eventProtocolType = null;
            
            // Verifica se o evento foi aceito antes de tentar obter qualquer informação.
            if (data.charAt(24) == '0') {
            	// Only an accepted pack has a protocol digit at offset 25. A rejected pack gets
            	// UNKNOWN so that EventFactory still returns an instance. A non-digit here raises
            	// NumberFormatException, which is rethrown.
            	eventProtocolType = EventProtocolType.getEventProtocolType(
            		Integer.parseInt(data.substring(25,26)));
            }
            else {
            	eventProtocolType = EventProtocolType.UNKNOWN;
            }
            
            // The MODEM_4 branch later casts this instance to D6100IPV6Modem4Event, so for MODEM_4
            // the factory must return that type or a ClassCastException follows.
            ev =  EventFactory.createEvent(eventProtocolType);
            
            ev.setId(Long.valueOf(data.substring(1, 11)));
            // The ParsePosition form of SimpleDateFormat.parse returns null instead of throwing
            // when the 12 characters do not match the pattern, so receptionTime can end up null.
            ev.setReceptionTime( sdf.parse(data.substring(11, 23), new ParsePosition(0)) );
            ev.setReceptorType(ReceptorType.getReceptorType(Integer.parseInt(data.substring(23,24))));
            
            ev.setAcceptted(data.charAt(24) == '0');
            
            if (ev.isAcceptted()){
            	// This check reads the protocol type the factory-created event already carries,
            	// because setEventProtocolType is called only later, in the other branch.
            	if (EventProtocolType.MODEM_4.getType().equals(ev.getEventProtocolType().getType())) {
            		// Tratamento especial para modem4;
            		
        			int start = data.indexOf("\n");
        			// The modem text runs from the first newline through the first carriage
        			// return, inclusive. Receptor, group and line follow at end, end+2 and end+3.
        			// With no newline, start is -1 and substring throws
        			// StringIndexOutOfBoundsException, which the IndexOutOfBoundsException handler
        			// rethrows.
        			int end = data.indexOf("\r")+1;
        			
        			String modem4 = data.substring(start, end);
        			BoschD6100IPV6Protocol protocol = new BoschD6100IPV6Protocol();
        			D6100IPV6Modem4Event boschEvent = (D6100IPV6Modem4Event) protocol.getEventFromInput(modem4);
        			D6100IPV6Modem4Event actualEvent = (D6100IPV6Modem4Event)ev;
        			
        			// Central, code and partition come from the re-parsed modem text, not from
        			// fixed columns.
        			ev.setIdCentral(boschEvent.getIdCentral());
        			ev.setEventCode(boschEvent.getEventCode());
        			ev.setPartition(boschEvent.getPartition());
        			ev.setReceptorNumber(data.substring(end,end+2).trim());
        			ev.setReceiverGroupNumber(data.substring(end+2,end+3).trim());
        			ev.setLineNumber(data.substring(end+3,end+6).trim());
        			
        			actualEvent.setUserId(boschEvent.getUserId());
        			// This overwrites the receptor type read at offset 23 for every MODEM_4 event.
        			ev.setReceptorType(ReceptorType.BOSH_D6100IPV6);
        			
        			// Seta os campos de protocolo padrão.

        			actualEvent.setPoint(boschEvent.getPoint());
        			actualEvent.setRouteGroup(boschEvent.getRouteGroup());
        			actualEvent.setDevice(boschEvent.getDevice());
        			actualEvent.setTime(boschEvent.getTime());
        			actualEvent.setPhoneLine(boschEvent.getPhoneLine());
        			actualEvent.setBattery(boschEvent.getBattery());
        			actualEvent.setLevel(boschEvent.getLevel());
        			actualEvent.setCustomFunction(boschEvent.getCustomFunction());
        			actualEvent.setComplement(boschEvent.getComplement());
        			actualEvent.setComplement2(boschEvent.getComplement2());
        			
            	} else {
	            	// A pack longer than 50 characters (54 instead of 49) used the 9-wide code
	            	// column, so every column after the code shifts right by 5.
	            	int offset = data.length() > 50 ? 5 : 0; // verifica se tem o código longo.
	            	
	                ev.setEventProtocolType(eventProtocolType);
	                
	                ev.setIdCentral(data.substring(26,32).trim());
	
	                ev.setEventCode(data.substring(32,36+offset).trim());
	                ev.setAuxiliary(data.substring(38+offset,42+offset).trim());
	                // Trimming drops the blank of a one-character MODEM_III_A2 code, and the blank
	                // is put back on the side shown by offset 34, the third character of the code
	                // column, read without the offset. Example: column "   A" has a blank at 34
	                // and becomes " A"; column "  A " has A at 34 and becomes "A ".
	                if (ev.getEventProtocolType() == EventProtocolType.MODEM_III_A2 &&
	                		ev.getEventCode().length() == 1) {
	                	if (data.charAt(34) == ' ') {
	                		ev.setEventCode(" "+ev.getEventCode());
	                	}
	                	else {
	                		ev.setEventCode(ev.getEventCode()+" ");
	                	}
	                }
	                ev.setPartition(data.substring(36+offset,38+offset).trim());
	                ev.setReceptorNumber(data.substring(42+offset,44+offset).trim());
	                ev.setReceiverGroupNumber(data.substring(44+offset,45+offset).trim());
	                ev.setLineNumber(data.substring(45+offset,48+offset).trim());
	                
	                // Columns that are blank after trimming become null, so an absent value reads
	                // as null rather than as an empty string.
	                if(ev.getReceiverGroupNumber().length() == 0)
	                	ev.setReceiverGroupNumber(null);
	                if(ev.getReceptorNumber().length() == 0)
	                	ev.setReceptorNumber(null);
	                if(ev.getLineNumber().length() == 0)
	                	ev.setLineNumber(null);
	                if(ev.getIdCentral().length() == 0)
	                	ev.setIdCentral(null);
	                if(ev.getAuxiliary().length() == 0)
	                	ev.setAuxiliary(null);
	                if(ev.getPartition().length() == 0)
	                	ev.setPartition(null);
            	}
            }
            else{
            	// Takes everything from offset 25 up to, but not including, the closing brace,
            	// which mirrors the blank-plus-originalData form that getSerialized writes for
            	// rejected events.
            	ev.setOriginalData(data.substring(25, data.length()-1));
            }
            return ev;
        }
        catch (IndexOutOfBoundsException oob){
           throw oob;
        }
        catch (NumberFormatException nfe){
           throw nfe;
        }
        catch (Exception ex){
        	throw ex;
        }
    }

	public String getOriginalData() {
		return originalData;
	}
	public void setOriginalData(String originalData) {
		this.originalData = originalData;
	}
	/**
	 * Port 3 gives "COM3"; an unset port gives "COM0".
	 */
	public String getPortName() {
		return "COM"+getPort();
	}
	
	public boolean isInternalEvent() {
		// True for any code that starts with X and for the listed E/R pairs. A null code throws
		// NullPointerException, and an empty one throws StringIndexOutOfBoundsException.
		return (getEventCode().charAt(0) == 'X') || 
            getEventCode().equals("EXXA") || getEventCode().equals("RXXA") ||
            getEventCode().equals("EXXB") || getEventCode().equals("RXXB") || 
            getEventCode().equals("EXXD") || getEventCode().equals("RXXD") || 
            getEventCode().equals("EXXF") || getEventCode().equals("RXXF") ||
            getEventCode().equals(RX15) || getEventCode().equals(EX15);
	}
	
	/**
	 * True only for AUTOMATICALLY_GENERATED or MANUALLY_GENERATED. Calling equals on the constant
	 * makes a null reception type return false instead of throwing.
	 */
	public boolean isAutomaticOrManualEvent() {
		return Enumeration.ReceptionType.AUTOMATICALLY_GENERATED.equals(getReceptionType()) || 
			   Enumeration.ReceptionType.MANUALLY_GENERATED.equals(getReceptionType());
	}
	
	public boolean isDigifortReception() {
		return Enumeration.ReceptionType.DIGIFORT.equals(getReceptionType());
	}
	
	public boolean isMaintenanceNotificationEvent() {
		return getEventCode().equals("RXXD") || getEventCode().equals("EXXD");
	}
    
    public boolean isRXXD() {
        return getEventCode().equals("RXXD");
    }
	public boolean isInvisible() {
		return invisible;
	}
	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	/**
	 * Object.clone copies fields shallowly, so EventCode and EventModel are cloned separately to
	 * keep changes to the copy away from the original. Other references, such as receptionTime and
	 * patrolCar, stay shared. Returns null if cloning is refused.
	 */
	public Event clone() {
		Event clone = null;
		try {
			clone = (Event)super.clone();
			if (getCode() != null)
				clone.setCode(getCode().clone());
			if (getModel() != null)
				clone.setModel(getModel().clone());
		} catch (CloneNotSupportedException ex) {
			ex.printStackTrace();
		}

		return clone;
	}
	
	public Long getIdViaturaEvento() {
		return idViaturaEvento;
	}
	public void setIdViaturaEvento(Long idViaturaEvento) {
		this.idViaturaEvento = idViaturaEvento;
	}
	/**
	 * Retorna o código da zona eliminando os zeros a esquerda antes do código.
	 * @return String
	 */
	public String getCompactAuxiliary() {
		// A null or blank auxiliary becomes an empty string before the zeros are stripped, so the
		// helper never receives null.
		return Utils.removeLeftSideZeros(StringUtils.defaultIfBlank(getAuxiliary(), "").trim());
	}
	public boolean isDataCorrigida() {
		return dataCorrigida;
	}
	public void setDataCorrigida(boolean dataCorrigida) {
		this.dataCorrigida = dataCorrigida;
	}
	public boolean isAlreadyOpened() {
		return alreadyOpened;
	}
	public void setAlreadyOpened(boolean alreadyOpened) {
		this.alreadyOpened = alreadyOpened;
	}
	
	public boolean isZonaAnulada() {
		return zonaAnulada;
	}
	public void setZonaAnulada(boolean zonaAnulada) {
		this.zonaAnulada = zonaAnulada;
	}
	
	/**
	 * Needs a non-null code. True only when isX7 is false and the code itself allows the cached
	 * phrase.
	 */
	public boolean usesCachedPhrase() {
		return !isX7() && getCode().usesCachedPhrase();
	}
	
    /**
     * Reduces to this: idCentral equals "0000" and the receptor type is PPA_RELATUS or SURGARD. A
     * null id or type gives false instead of an exception.
     */
    public boolean isReceiverEvent() {
    	return !(getIdCentral() == null || !getIdCentral().equals(RECEIVER_ACCOUNT) || getReceptorType() == null ||
    			!(getReceptorType() == ReceptorType.PPA_RELATUS || getReceptorType() == ReceptorType.SURGARD) );
    }
    
    public Long getClientId() {
        return clientId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }
    
    public String getEmail() { return email; }

    public void setEmail(String email) { this.email = email; }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }



    public String getLongitude() { return longitude; }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
    
    public Date getLastLocationUpdateTime() {
        return lastLocationUpdateTime;
    }

    public void setLastLocationUpdateTime(Date lastLocationUpdateTime) {
        this.lastLocationUpdateTime = lastLocationUpdateTime;
    }

    /**
     * True for Contact ID events whose code starts with E, R, 1 or 3 in either case. A null or
     * empty code throws.
     */
    public boolean convertContactIdQualifier() {
    	return getEventProtocolType() == EventProtocolType.CONTACT_ID &&
    			(getEventCode().toUpperCase().charAt(0) == 'E'
    					|| getEventCode().toUpperCase().charAt(0) == 'R'
                        || getEventCode().toUpperCase().charAt(0) == '1'
                        || getEventCode().toUpperCase().charAt(0) == '3');
    }

    /**
     * A leading 1 or 3 becomes E or R at that first position. Otherwise every E or e becomes 1,
     * and every R or r becomes 3, anywhere in the code. Examples: "1130" gives "E130", and "R401"
     * gives "3401".
     */
    public String getEventCodeWithConvertedQualifier() {
    	if (getEventCode().toUpperCase().charAt(0) == '1') return getEventCode().replaceFirst("1", "E");
        if (getEventCode().toUpperCase().charAt(0) == '3') return getEventCode().replaceFirst("3", "R");

    	String converted = getEventCode().replace("E", "1");
		converted = converted.replaceAll("R", "3");

        converted = converted.replaceAll("e", "1");
		converted = converted.replaceAll("r", "3");
    	return converted;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    /**
     * A log of only whitespace counts as no log, and getConcatenatedLogAndObservation relies on
     * this.
     */
    public boolean hasLog() {
        return getLog() != null && !getLog().trim().isEmpty();
    }

    /**
     * Returns the observation alone (possibly null) when the log is blank. Otherwise it returns
     * the log, followed by a newline and the observation if one exists.
     */
    public String getConcatenatedLogAndObservation() {
        String logLocal = getObservation();
        if (hasLog()) {
        	logLocal = getLog();
            if (getObservation() != null) {
                logLocal = logLocal + "\n" + getObservation();
            }
        }
        return logLocal;
    }

    public void setMySafetyUserId(Long id) {
        this.mySafetyUserId = id;
    }

    public Long getMySafetyUserId() {
        return mySafetyUserId;
    }

    /**
     * Returns the text before the first colon of the log, so "Cause: text" gives "Cause". Returns
     * an empty string when the log is null or has no colon.
     */
    public String getHelpMeCauseDescription() {

        String description = "";

        if (getLog() != null) {
            int descriptionEndIndex = getLog().indexOf(":");
            if (descriptionEndIndex > -1) {
                description = getLog().substring(0, descriptionEndIndex);
            }
        }
        return description;
    }

    public Long getHelpMeCauseId() {
        return helpMeCauseId;
    }

    public void setHelpMeCauseId(Long helpMeCauseId) {
        this.helpMeCauseId = helpMeCauseId;
    }

    public String getPartitionIdentifier() {
        return partitionIdentifier;
    }

    public void setPartitionIdentifier(String partitionIdentifier) {
        this.partitionIdentifier = partitionIdentifier;
    }

    public String getLineDescription() {
        return lineDescription;
    }

    public void setLineDescription(String lineDescription) {
        this.lineDescription = lineDescription;
    }
    
    /**
     * Joins the receptor and line numbers, for example "01/003"; a null part appears as "null".
     */
    public String getInfoLine() {
        return getReceptorNumber()+"/"+getLineNumber();
    }

    /**
     * Joins the company id, the six-character central id and the partition with underscores. A
     * null company id or partition is written as "null" by string concatenation.
     */
    public String getDigifortCameraName() {
        return getIdCompany() + "_" + getIdCentralWithSixChars() + "_" + getPartition();
    }

    private String getIdCentralWithSixChars() {
        return Utils.completeWithZeros(getIdCentral(), 6);
    }
	public String getPhraseComplement() {
		return phraseComplement;
	}
	public void setPhraseComplement(String phraseComplement) {
		this.phraseComplement = phraseComplement;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getCallerId() {
		return callerId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

    /**
     * Retorna se o evento é de restauração ou falha (Bosch).
     * @return boolean
     */
    public boolean isBoschRostoreOrFailure() {
        // Because && binds tighter than ||, the BOSCH receptor check applies only to code T with
        // B01, B02 or D. R with D, and N with B01 or B02, match for any receptor type. A null code
        // or auxiliary throws NullPointerException.
        return (this.getReceptorType() == ReceptorType.BOSCH) &&
                this.getEventCode().trim().equals("T") &&
                        (this.getAuxiliary().trim().equals("B01") || this.getAuxiliary().trim().equals("B02") || this.getAuxiliary().trim().equals("D"))
                    || this.getEventCode().trim().equals("R") && this.getAuxiliary().trim().equals("D")
                    || this.getEventCode().trim().equals("N") && (this.getAuxiliary().trim().equals("B01") || this.getAuxiliary().trim().equals("B02"));
    }

    /**
     * The comparison is strictly greater than, so a phrase of exactly MAX_PHRASE_LENGTH characters
     * is not over the limit.
     */
    public boolean reachedPhraseLengthLimit() {
        return getPhrase() != null && getPhrase().length() > MAX_PHRASE_LENGTH;
    }

    /**
     * commons-lang substring is null-safe, so a null phrase stays null; a 350-character phrase
     * keeps its first 300 characters.
     */
    public String getCroppedEventPhrase() {
        return StringUtils.substring(getPhrase(), 0, MAX_PHRASE_LENGTH);
    }

    public Coordinate getCoordinate() {
		return Utils.getCooodinate(latitude, longitude);
	}
    public PatrolCar getPatrolCar() {
		return patrolCar;
	}
	public void setPatrolCar(PatrolCar patrolCar) {
		this.patrolCar = patrolCar;
	}

	public String getManagementLog() {
		return managementLog;
	}
	public void setManagementLog(String managementLog) {
		this.managementLog = managementLog;
	}
	public Long getXdaAttendantId() {
		return xdaAttendantId;
	}
	public void setXdaAttendantId(Long xdaAttendantId) {
		this.xdaAttendantId = xdaAttendantId;
	}
	public Long getEventFatherId() {
		return eventFatherId;
	}
	public void setEventFatherId(Long eventFatherId) {
		this.eventFatherId = eventFatherId;
	}
	public Long getCdHistorico() {
		return cdHistorico;
	}
	public void setCdHistorico(Long cdHistorico) {
		this.cdHistorico = cdHistorico;
	}
	public boolean isNotified() {
		return notified;
	}
	public void setNotified(boolean notified) {
		this.notified = notified;
	}

	/**
	 * Reads the eventCode field directly, so a subclass that overrides getEventCode does not
	 * change this result; getNotifiableKiperEvent does the same.
	 */
	public boolean isNotifiableKiperEvent() {
		return NotifiableKiperEvent.isNotifiable(eventCode);
	}

	public NotifiableKiperEvent getNotifiableKiperEvent() {
		return NotifiableKiperEvent.getNotifiableKiperEvent(eventCode);
	}

	public Long getOwnerId() {
		return ownerId;
	}
	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}
	
	public Long getReceptorId() {
		return receptorId;
	}
	public void setReceptorId(Long receptorId) {
		this.receptorId = receptorId;
	}
	public ReceptorTable getReceptorTable() {
		return receptorTable;
	}
	public void setReceptorTable(ReceptorTable receptorTable) {
		this.receptorTable = receptorTable;
	}

	public boolean isRadioReception() {
		return radioReception;
	}
	public void setRadioReception(boolean radioReception) {
		this.radioReception = radioReception;
	}

	public boolean isFalhaComunicacaoPorCliente() {
		return this.falhaComunicacaoPorCliente;
	}

	public void setFalhaComunicacaoPorCliente(boolean falhaComunicacaoPorCliente) {
		this.falhaComunicacaoPorCliente = falhaComunicacaoPorCliente;
	}

	/**
	 * The match against MOTION_DETECTION_DIGIFORT is exact and case-sensitive, and a null code
	 * throws NullPointerException.
	 */
	public boolean isMotionDetectionEvent() {
		return eventCode.equals(MOTION_DETECTION_DIGIFORT);
	}

	/**
	 * Builds a compact label such as "C:1234 E:E130 A:001"; null parts appear as "null".
	 */
	public String toLegendedString() {
		return "C:"+getIdCentral() +
						" E:"+ getEventCode() +
						" A:"+getAuxiliary();
	}

	public String getSystem5UniqueId() {
		return system5UniqueId;
	}

	public void setSystem5UniqueId(String system5UniqueId) {
		this.system5UniqueId = system5UniqueId;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public Long getMensagemConfigId() {
		return mensagemConfigId;
	}

	public void setMenssagemConfigId(Long mensagemConfigId) {
		this.mensagemConfigId = mensagemConfigId;
	}
	
	public String getPrecisaoLocalizacao() {
		return this.precisaoLocalizacao;
	}
	
	public void setPrecisaoLocalizacao(String precisaoLocalizacao) {
		this.precisaoLocalizacao = precisaoLocalizacao;
	}

	public Long getServicoMySecurityId() {
		return servicoMySecurityId;
	}

	public void setServicoMySecurityId(Long servicoMySecurityId) {
		this.servicoMySecurityId = servicoMySecurityId;
	}

	/**
	 * Builds a new object on each call from the service id, the message configuration id and the
	 * event code.
	 */
	public MySecuritySimpleEvent getMySecuritySimpleEvent() {
		return new MySecuritySimpleEvent(getServicoMySecurityId(), getMensagemConfigId(), getEventCode());
	}
}
