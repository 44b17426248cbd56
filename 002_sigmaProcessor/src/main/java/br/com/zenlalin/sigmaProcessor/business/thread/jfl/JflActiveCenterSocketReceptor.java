/*
 * Serves one transmitter socket, reading framed packets whose first byte sets the frame length:
 * '!' gives 30 bytes, '@' gives 1, '$' gives 16, and any other byte makes the whole pending input
 * be read as a hex dump. processInput reads a frame, maps ':'..'?' to 'A'..'F', and dispatches on
 * the header. IMEI and keep-alive frames are answered and refresh the last reception time. Event
 * frames are parsed as Contact ID, stored and acknowledged, and unrecognized data goes to refused
 * events. run repeats this until an exception ends the loop, then reports the closed link and
 * marks the transmitter disconnected.
 */
package br.com.zenlalin.sigmaProcessor.business.thread.jfl;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.enumeration.ReceptorTable;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.EventFactory;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.Protocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.Receptor;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketInfo;
import br.com.zenlalin.sigmaProcessor.business.thread.SocketListener;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class JflActiveCenterSocketReceptor extends Thread implements SocketReceptionable 
{
	/**
	 * The same '@' byte identifies a keep-alive frame and leads every keep-alive or acknowledgment
	 * reply.
	 */
	private static final byte KEEP_ALIVE = (byte)'@';
	private static final char IMEI_HEADER = '!';
	private static final String IMEI_VALIDATION_OK = "+";
	private static final char EVENT_HEADER = '$';	
	
	
	private TransmitterFacade transmitterFacade;
	private Transmitter transmitter;
	private SocketInfo socketInfo;
	private ProcessorInputHandlerSerialIO processorInputHandlerSerialIO;
	private ReceptedDataFacade receptedDataFacade;
	private TOUpdateInterface toUpdateInterface;
	
	Logger logger = Logger.getLogger(LogUtils.class);
	
	/**
	 * Loads the transmitter by nickname and builds the protocol chain; a failure here is only
	 * logged, so transmitter can stay null, which run's cleanup checks for.
	 */
	public JflActiveCenterSocketReceptor(SocketInfo socketInfo)
	{
		this.socketInfo = socketInfo;
		this.toUpdateInterface = socketInfo.getTo();
		transmitterFacade = new TransmitterFacade();
		processorInputHandlerSerialIO = new ProcessorInputHandlerSerialIO();
		
		try
		{
			transmitter = transmitterFacade.getTransmitterByNickname(socketInfo.getTransmitterNickname());
			this.receptedDataFacade = new ReceptedDataFacade();
			processorInputHandlerSerialIO.setProtocol(createProtocol());
			
		}
		catch (Exception e)
		{
			logger.error(LogUtils.getExceptionMessage(e));
		}	
	}
	
	@Override
	public void run() 
	{
		try
		{
			// Only an exception ends this loop, for example the IOException from readInput when
			// the peer closes the socket.
			while (true)
			{
				processInput();
			}
		}
		catch (Exception e)
		{
			if (transmitter != null)
			{
				if (socketInfo.getTransmitterNickname() != null)
				{
					socketInfo.getTo().addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.COMMUNICATION_CLOSED_WITH_THE_TRANSMITTER) + 
							" '" + socketInfo.getTransmitterNickname() + "'");
				}
				
				socketInfo.getSocketListener().disconnectTransmitter(socketInfo.getTransmitterNickname());
				socketInfo.getSocketListener().disconnectTransmitter(socketInfo.getTransmitterNickname());
			}
		}
		finally
		{
			if (transmitter != null)
			{
				try
				{
					// Runs in finally so the status is set to disconnected however the loop ends.
					if (transmitter.getId() != null)
					{
						transmitterFacade.updateStatus(transmitter.getId(), Enumeration.TransmitterStatus.DISCONNECTED); 
					}						
				}
				catch (Exception e)
				{
					logger.error(LogUtils.getExceptionMessage(e));
				}
			}
		}
	}

	public String readInput() throws Exception
	{
		int cint;
		char c;
		byte[] buffer;
		byte[] copy;
		String data = "" ;
		
		// Only the header byte is read first, because it decides how many more bytes belong to the
		// frame.
		cint = getSocket().getInputStream().read();
		if (cint < 0)
		{  // -1 quando inesperadamente a conexão e fechada do lado cliente....
			throw new IOException(I18NUtils.getString(I18N_N_Z.SOCKET_HAS_BEEN_CLOSED));
		}
		c = (char)cint;
				
		// For example, '$' gives 16, so 15 more bytes are read after it.
		int numBytesPackage = getNumBytesPackage(c);	
		
		if (numBytesPackage < 0)
		{// QUANDO ESTA CONECTANDO OU RECEBE UM PACOTE ERRADO TRANSFORMA TUDO QUE VEM EM HEXA, PARA TENTAR IDENTIFICAR O ERRO.
			// ADD O PRIMEIRO BYTE JA LIDO PARA NAO PERDER
			data = data + String.format("%02X ", cint);
			
			// Reads in 10-byte chunks while each read fills the buffer, and stops after a shorter
			// read. Each byte becomes two hex digits, and the spaces are then removed: bytes 0x41
			// and 0x0D give "410D".
			buffer = new byte[10];
			int read = 10;			
			
			while(read == 10)
			{ // LE OS DEMAIS BYTES
				read = getSocket().getInputStream().read(buffer);
				copy = Arrays.copyOfRange(buffer, 0, read);
				
				for(byte b : copy)
				{
					data = data + String.format("%02X ", b);
				}
			}
			data = data.replaceAll(" ", "");
		}
		else
		{
			data = data + c;																																		
			
			buffer = new byte[numBytesPackage - 1];
			
			// readFully blocks until exactly the remaining frame bytes arrive, or throws if the
			// stream ends first.
			new DataInputStream(getSocket().getInputStream()).readFully(buffer);
			// ISO-8859-1 maps each byte to exactly one char, so the string keeps the frame length
			// that the parser's fixed offsets rely on.
			data = data + new String(buffer, "ISO8859-1");			
		}
	
		return data;
	}
	
	public void processInput() throws Exception
	{	
		String input = readInput();
		// In ASCII the chars ':' to '?' follow '9', so hex digits 10 to 15 arrive as those chars;
		// "$12:4" becomes "$12A4".
		input = translateToHexa(input);
		
		// pacotes iniciados por "11" sao ignorados
		if(input.startsWith("11"))
			return;
		String log = "";
		// Builds a debug line of the signed byte values separated by ", ", and the trailing
		// separator is cut below.
		for (byte b : input.getBytes("ISO8859-1")) {
			log += String.valueOf(b) + ", ";
        }
		if(log.length() > 1)
			log = log.substring(0,log.length() -2);
		logger.debug("Bytes Recebidos JflActiveCenterSocketReceptor (via " + getSocket() + ", " + this.socketInfo.getTransmitterNickname() + "): " + log);
		logger.debug("Recebido JflActiveCenterSocketReceptor (via " + getSocket() + ", " + this.socketInfo.getTransmitterNickname() + "): " + input);
		
		// A hex dump starts with a hex digit, never '!', '@' or '$', so it always reaches the
		// default branch.
		char header = input.charAt(0);
		
		switch(header) 
		{
		case IMEI_HEADER:
			handleIMEI();
			break;
			
			
			
		case KEEP_ALIVE:
			handleKeepAlive();
			break;

						
		case EVENT_HEADER:
			handleEvent(input);
			break;
			
		default:
			handleTrash(input);
			break;
		}		
	}	
	
	/**
	 * Returns the total frame length including the header byte, or -1 for an unknown header.
	 */
	public int getNumBytesPackage(char header)
	{
		switch(header) 
		{
			case IMEI_HEADER:
				return 30;
			case KEEP_ALIVE:
				return 1;	
			case EVENT_HEADER:
				return 16;
		}
		return -1;
	}
	
	/**
	 * replaceAll takes a regex, which is why '?' is escaped and the other characters are not.
	 */
	public String translateToHexa(String input)
	{
		input = input.replaceAll(":", "A");
		input = input.replaceAll(";", "B");
		input = input.replaceAll("<", "C");
		input = input.replaceAll("=", "D");
		input = input.replaceAll(">", "E");
		input = input.replaceAll("\\?", "F");
		return input;		
	}
	
	
	@Override
	public Socket getSocket()
	{
		return socketInfo.getSocket();
	}
	
	
	@Override
	public String getTransmitterNickname() 
	{
		return socketInfo.getTransmitterNickname();
	}
	
	
	private void handleIMEI() throws Exception 
	{
		// Answers the IMEI frame with "+" before refreshing the transmitter's last reception time.
		writeSocket(IMEI_VALIDATION_OK.getBytes());
		transmitterFacade.updateLastReceptionTime(transmitter.getId());
	}

	private void writeSocket(byte[] dataToWrite) throws IOException 
	{
		socketInfo.getSocket().getOutputStream().write(dataToWrite);
	}
	
	private void handleKeepAlive() throws Exception
	{
		writeSocket(getKeepAliveResponseTime());
		transmitterFacade.updateLastReceptionTime(transmitter.getId());
	}
	
	public void handleEvent(String input)
	{    	
    	Event event = null;
    	ReceptedDataFacade facade = null;
		try
		{
			// The pooled facade goes back to the pool in finally even when parsing or insertion
			// fails.
			facade = FacadePool.getInstance().borrowReceptedDataFacade();
			
			String treatedInput = treatInput(input);
			
			event = getEvent(treatedInput);
			event.setReceptionType(Enumeration.ReceptionType.TCPIP_RECEPTION);
			event.setReceptorType(Enumeration.ReceptorType.SURGARD);
			event.setIdTransmitter(transmitter.getId());
			event.setReceptorName(transmitter.getNickname());
			
			facade.insertReceptedDataSigmaDataBase(event, null, null);
			
			toUpdateInterface.addMessageTCPIPReception(I18NUtils.getString(I18N_A_M.EVENT_RECEIVED_ARG, new Object[]{
					event.toLegendedString()}));
			
			// The acknowledgment is sent only after the insert succeeded; any earlier exception
			// skips it.
			writeSocket(getKeepAliveResponseTime());
			
			// Atualizando contador de eventos recebidos por transmissor para exibição de log
			SocketListener.incrementReceivedEventsCounter(transmitter.getId());
		}
		catch (Exception e)
		{
			logger.error("JflActiveCenterSocketReceptor.handleEvent: " + LogUtils.getExceptionMessage(e));
		}
    	finally
    	{
    		FacadePool.getInstance().returnFacade(facade);
    	}
	}
	
	private String treatInput(String input) 
	{
		// Index 5 is the first char after the 4-char account; qualifier '1' becomes 'E' and '3'
		// becomes 'R', so "$12341130..." becomes "$1234E130...", and any other char is left as it
		// is.
		switch (input.charAt(5))
		{
		case '1':
			input = substituiCharPosicao(input, 5, 'E');
			break;
		case '3':
			input = substituiCharPosicao(input, 5, 'R');
			break;
		}	
		return input;		
	}
	
    private Event getEvent(String input) throws Exception
    {
    	Event event = null;
    	
    	try
    	{
			event = EventFactory.createEvent(Enumeration.EventProtocolType.CONTACT_ID);
			// Fixed offsets in the 16-char frame: account at 1 to 4, event code at 5 to 8
			// (qualifier letter plus three digits), partition at 9 to 10, auxiliary at 11 to 13;
			// indexes 14 and 15 are not read.
			event.setIdCentral(input.substring(1,5));
			event.setEventCode(input.substring(5, 9));
			event.setPartition(input.substring(9, 11));
			event.setAuxiliary(input.substring(11, 14));
			event.setReceptorId(transmitter.getId());
			event.setReceptorTable(ReceptorTable.TCPIP);
    	}
    	catch(Exception ex)
    	{
    		// A failure while filling the fields is logged here and the method returns whatever
    		// event was built so far.
    		logger.error("JflActiveCenterSocketReceptor.getEvent: " + LogUtils.getExceptionMessage(ex));
    	}
    	
    	return event;
    }
    
    public void handleTrash(String data) throws Exception
    {    	
		// Unknown data is passed to the refused-events handling, then shown on the interface, then
		// counted as a reception from this transmitter.
		processorInputHandlerSerialIO.sendToRefusedEvents(receptedDataFacade, data, transmitter, 
				Enumeration.ReceptionType.TCPIP_RECEPTION);

		notifyInterfaceWithUnknownEvent(data);
		transmitterFacade.updateLastReceptionTime(transmitter.getId());
    }
    
    public static String substituiCharPosicao(String s, int pos, char c)
    {
        // Replaces the char at pos, so ("abcdef", 2, 'X') gives "abXdef"; pos must be inside the
        // string.
        return s.substring(0, pos) + c + s.substring(pos + 1);
    }
	
	private void notifyInterfaceWithUnknownEvent(String data) {		
		String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_COLON) + " " + transmitter.getNickname();	
		msg = msg + " " + I18NUtils.getString(I18N_N_Z.UNKNOWN_FORMAT_COLON) + " " + data;
		toUpdateInterface.addMessageTCPIPReception(msg);
	}
    
    
    private byte[] getKeepAliveResponseTime()
    {
    	// Replies with the configured keep-alive value minus one, but never below 1: 30 gives 29,
    	// and 1 stays 1. The cast keeps only the low 8 bits.
    	int keepAlive = (transmitter.getKeepAlive() == 1 ? 1 : transmitter.getKeepAlive() - 1);    		    	
    	return new byte[]{KEEP_ALIVE, (byte)keepAlive};
    }
    
    private Receptor createReceptor()
    {
    	// The receptor copies the transmitter's port, companies, name and id, so refused events
    	// are attributed to this transmitter.
    	Receptor receptor = new SurGardReceptor();
    	
    	receptor.setPort(transmitter.getPort());
    	receptor.setCompanies(transmitter.getCompanies());
    	receptor.setAllCompanies(transmitter.isAllCompanies());
    	receptor.setName(transmitter.getNickname());
    	receptor.setType(Enumeration.ReceptorType.SURGARD);
    	receptor.setId(transmitter.getId());
    	
    	return receptor;
    }
    
    private Protocol createProtocol()
    {    	
    	Protocol protocol = new SurGardProtocol();    	
    	// Assigns a new handler to the field, replacing the one made in the constructor, and links
    	// protocol and handler in both directions.
    	processorInputHandlerSerialIO = new ProcessorInputHandlerSerialIO();
    	protocol.setInputHandler(processorInputHandlerSerialIO);
    	processorInputHandlerSerialIO.setProtocol(protocol);
    	protocol.setReceptor(createReceptor());    	
    	return protocol;
    }
}
