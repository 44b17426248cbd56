/*
 * Connects as a TCP client to a SurGard transmitter, reads its frames and passes each one to a
 * ProcessorInputHandlerSerialIO, writing a reply to the socket after every frame. The constructor
 * wires the protocol, input handler and receptor together and opens the socket, retrying on the
 * redundancy address if the first attempt fails. On a successful connect it raises a keep-alive
 * restoral event when the stored transmitter has a recorded failure, and marks the transmitter
 * connected. run then reads until parar clears the flag or the read fails, and on exit stops the
 * socket listener and marks the transmitter disconnected. Status and events go through the
 * transmitter and recepted-data facades, and progress messages go to the TOUpdateInterface.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.event.Event;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.ProcessorInputHandlerSerialIO;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurGardProtocol;
import br.com.zenlalin.sigmaProcessor.business.pojo.receptor.SurGardReceptor;
import br.com.zenlalin.sigmaProcessor.business.thread.iface.SocketReceptionable;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class SurgardClientReceptor extends Thread implements SocketReceptionable
{
    static Logger logger = Logger.getLogger(LogUtils.class);

	/**
	 * Loop flag for run, cleared by parar; it is only checked between frames, so it is closing the
	 * socket that unblocks a read already waiting.
	 */
	private boolean ativa;
	private Socket socket;
	private TOUpdateInterface to;
	private Transmitter transmitter;
	private SurGardProtocol protocol;
	private SurGardReceptor receptor;
	private SocketListener socketListener;
	private TransmitterFacade transmitterFacade;
	
	
	/**
	 * Connection failures are not thrown: they are logged and reported, which leaves socket null
	 * so run exits at once. The protocol and the input handler hold references to each other, and
	 * the receptor copies port, companies and nickname from the transmitter.
	 */
	public SurgardClientReceptor (Transmitter t, TOUpdateInterface to,SocketListener sl) 
	{
	    try 
	    {
	        transmitterFacade  = new TransmitterFacade();
	    	socketListener = sl;
	    	protocol = new SurGardProtocol();
	    	ProcessorInputHandlerSerialIO ih = new ProcessorInputHandlerSerialIO();	
	    	protocol.setInputHandler(ih);
	    	ih.setProtocol(protocol);
	    	ih.setTo(to);
	    	receptor = new SurGardReceptor();
	    	receptor.setType(Enumeration.ReceptorType.SURGARD);
	    	receptor.setPort(t.getPort());
	    	receptor.setCompanies(t.getCompanies());
	    	receptor.setAllCompanies(t.isAllCompanies());
            receptor.setName(t.getNickname());
	    	protocol.setReceptor(receptor);
	    	this.to = to;
	    	transmitter = t;
	    	ativa = true;
	    	String msg = I18NUtils.getString(I18N_A_M.CONNECTING_TO_THE_TRANSMITTER_IP_PORT, new Object[]{t.getNickname(), t.getIp(), t.getPort()});
            addMessage(msg);
            logger.info(msg);
	    	socket = new Socket(t.getIp(), new Integer(t.getPort()).intValue()); 
	    	// This runs only after the socket is open, so a restoral event is generated only for a
	    	// connection that succeeded.
	    	checkKeepAliveRestoral();
	    	setStatus(Enumeration.TransmitterStatus.CONECTED);
	    	msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_SUCCESSFULLY_CONNECTED, new Object[]{transmitter.getNickname()});
            addMessage(msg);
            logger.info(msg);
		}
		catch (IOException ex)
		{
		    logger.error("SurgardClient: Não foi possível conectar ao transmissor  " + t.getNickname() + " em " + t.getIp() + ":" + t.getPort() + ": " + LogUtils.getExceptionMessage(ex));
		    addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_THE_TRANSMITTER_IP_PORT, new Object[]{t.getNickname(), t.getIp(), t.getPort()}));
		    // The fallback edits the transmitter object itself (t and transmitter are the same
		    // reference), so the retry and any later getIp or getPort calls see the redundancy
		    // address. The port is kept when no redundancy port is set.
		    if (transmitter.getIpRedundancia() != null)
		    {
		    	transmitter.setIp(transmitter.getIpRedundancia());
			    if(transmitter.getPortaRedundancia() != null)
			    {
			    	transmitter.setPort(transmitter.getPortaRedundancia());
				}
		    	try 
		    	{
		    		socket = new Socket(t.getIp(), new Integer(t.getPort()).intValue());
		    		// The receptor was given the primary port in the try block, so it is updated
		    		// to the port actually connected.
		    		receptor.setPort(t.getPort());
				    checkKeepAliveRestoral();
				    setStatus(Enumeration.TransmitterStatus.CONECTED);
				    String msg = I18NUtils.getString(I18N_N_Z.TRANSMITTER_REDUNDANCY_SUCCESSFULLY_CONNECTED, new Object[]{t.getNickname()});
				    addMessage(msg);
				    logger.info(msg);
			    	// Closes the redundancy socket after 250 seconds, which makes the blocked read
			    	// in run fail and end this connection.
			    	new CloseSocket().start();
				}
		    	catch (Exception e) 
			    {
		    	    logger.error("SurgardClient: Não foi possível conectar ao transmissor (redundância) " + t.getNickname() + " em " + t.getIpRedundancia() + ":" + t.getPortaRedundancia() + ": " + LogUtils.getExceptionMessage(e));
		    	    addMessage(I18NUtils.getString(I18N_N_Z.UNABLE_TO_CONNECT_TO_TRANSMITTER_REDUNDANCY_IP_PORT, new Object[]{t.getNickname(), t.getIpRedundancia(), t.getPortaRedundancia()}));
				}
			}
		}
	}
	/**
	 * Closing the socket makes a read blocked in run throw, so the thread leaves its loop and
	 * reaches the finally block.
	 */
	public void parar() throws Exception
	{
		ativa = false;
		socket.close();
	}
	@Override
	public Socket getSocket()
	{
		return socket;
	}
	@Override
	public String getTransmitterNickname()
	{
	    return transmitter.getNickname();
	}
    public void run()
	{
	    try 
	    {
	        while(ativa && socket != null)
	        {
	            // A frame is read in 10-byte chunks. The inner loop keeps reading while each read
	            // fills all 10 bytes and the tenth byte is not receptor.getFN(); a short read or
	            // that byte ends the frame.
	            byte[] buffer = new byte[10];
	            int numBytesRead = 0;
	            ArrayList<byte[]> listBytes = new ArrayList<byte[]>();
	            do 
	            {
	                buffer = new byte[10];
	                numBytesRead = socket.getInputStream().read(buffer, 0, 10);
	                listBytes.add(buffer);
	            }
	            while(numBytesRead == 10 && buffer[9] != receptor.getFN());
	            // -1 means end of stream and is turned into an IOException, so the finally block
	            // disconnects.
	            if(numBytesRead > -1) 
	            {
	                // Example: reads of 10, 10 and 3 bytes give 3 chunks, so data is 2*10+3 = 23
	                // bytes, with the first two chunks copied whole and only 3 bytes of the last.
	                byte[] data = new byte[(listBytes.size() - 1) * 10 + numBytesRead];
	                for(int i = 0; i < listBytes.size() - 1;i++)
	                {
	                    byte[] b = listBytes.get(i);
	                    for(int j = 0 ; j < b.length; j++)
	                    {
	                        data[i * 10 + j] = b[j];
	                    }
	                }
	                byte[] b = listBytes.get(listBytes.size() - 1);
	                for(int k = 0; k < numBytesRead; k++)
	                {
	                    data[(listBytes.size() - 1) * 10 + k] = b[k];
	                }
	                // The frame is decoded with the platform default charset, and receptor.getRS()
	                // is written back only after the handler returns.
	                protocol.getInputHandler().processInput(new String(data), transmitter);
	                socket.getOutputStream().write(receptor.getRS());
	            }
	            else
	            {
	                throw new IOException("Fechou Socket");
	            }
	        }
	    }
		catch (IOException e) 
	    {
		    logger.error("SurgardClient.run 1: " +  LogUtils.getExceptionMessage(e));
		}
	    catch (Exception e) 
	    {
	        logger.error("SurgardClient.run 2: " +  LogUtils.getExceptionMessage(e));
	    }
	    finally 
	    {
	    	// This runs after a normal exit, a closed stream or any exception, and also when the
	    	// constructor left socket null; the closing message is sent only if a socket was
	    	// opened.
	    	socketListener.stopListening();
	    	setStatus(Enumeration.TransmitterStatus.DISCONNECTED);
	        if(socket != null)
	        {
	        	to.addMessageTCPIPReception("Comunicação encerrada com o transmissor '" + transmitter.getNickname() + "'");
	        }
	    }
	}
	/**
	 * Reads the keep-alive failure date from a freshly fetched record looked up by nickname.
	 * Errors are only logged and do not stop the connection.
	 */
	private void checkKeepAliveRestoral() 
	{
	    try 
	    {
	        Transmitter transmitter = transmitterFacade.getTransmitterByNickname(getTransmitterNickname());
	        if(transmitter != null && transmitter.getDtKeepAliveFailure() != null)
	        {
	            generateKeepAliveRestoralEvent(transmitter);
	        }
	    }
	    catch (Exception e) 
	    {
			logger.error("SurgardClient.checkKeepAliveRestoral" + LogUtils.getExceptionMessage(e));
		}
    }
    /**
     * Borrows a pooled facade, builds the restoral event and stores it with this receptor; the
     * finally block returns the facade to the pool even when generation or insertion fails.
     */
    private void generateKeepAliveRestoralEvent(Transmitter transmitter) 
    {
        ReceptedDataFacade facade = null; 
        try 
        {
            facade = FacadePool.getInstance().borrowReceptedDataFacade();
            Event event = facade.generateTransmitterKeepAliveRestoralEvent(transmitter);
            facade.insertReceptedDataSigmaDataBase(event, null, receptor);
        }
        catch (Exception e) 
        {
            logger.error("SurgardClient.generateKeepAliveRestoralEvent: " + LogUtils.getExceptionMessage(e));
        }
        finally
        {
            FacadePool.getInstance().returnFacade(facade);
        }
        
    }
	/**
	 * Persists the status, and for CONECTED also refreshes the last reception time. Failures are
	 * only logged, so a database problem never aborts connecting or disconnecting.
	 */
	private void setStatus (Enumeration.TransmitterStatus status)
	{
		try 
		{
			transmitterFacade.updateStatus(transmitter.getId(), status);
			if (status == Enumeration.TransmitterStatus.CONECTED)
			{
			    transmitterFacade.updateLastReceptionTime(transmitter.getId());
			}
		}
		catch (Exception e) 
		{
			logger.error("SurgardClient 3: " +  LogUtils.getExceptionMessage(e));
		}
	}
	/**
	 * Returns null for null or empty input, otherwise two uppercase hex digits per byte. Example:
	 * byte 0xA7 (-89) gives high nibble 0x0A, giving "A", and low nibble 0x07, giving "7", so
	 * {0xA7, 0x05} becomes "A705".
	 */
	public static String convertByteArrayToHexString(byte[] in)
	{
	    byte ch = 0x00;
	    int i = 0;
	    if (in == null || in.length <= 0)
	    {
	        return null;
	    }
	    String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A" , "B", "C", "D", "E", "F" };
	    StringBuffer out = new StringBuffer(in.length * 2);
	    while(i < in.length)
	    {
	        ch = (byte)(in [i] & 0xF0); // Strip off high nibble
	        ch = (byte)(ch >>> 4); // shift the bits down
	        ch = (byte)(ch & 0x0F); // must do this is high order bit is on!
	        out.append(pseudo[ch]); // convert the nibble to a String Character
	        ch = (byte)(in [i] & 0x0F); // Strip off low nibble
	        out.append(pseudo[ch]); // convert the nibble to a String Character
	        i++;
	    }
	    String rslt = new String(out);
	    return rslt;
	}
	private void addMessage(String resposta)
	{
	    to.addMessageTCPIPReception(resposta);
	}
	/**
	 * Timer thread started only after a redundancy connection: it sleeps 250000 ms and then closes
	 * whatever socket the enclosing object holds.
	 */
	class CloseSocket extends Thread
	{
		public void run()
		{
			try 
			{
				sleep(250000);
				if (socket != null)
				{
					socket.close();
				}
			}
			catch (Exception e) 
			{
				logger.error("SurgardClient.CloseSocket: " + LogUtils.getExceptionMessage(e));
			}
		}
	}

}
