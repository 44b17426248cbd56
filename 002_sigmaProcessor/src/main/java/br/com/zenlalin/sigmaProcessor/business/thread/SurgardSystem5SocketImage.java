/*
 * Opens a client socket to a System5 image service on either the primary or the redundancy
 * address, and reads XML text from it one message at a time. run keeps calling readInput, which
 * collects characters in resto. When a closing SG_Visual or VisualVerification tag has arrived,
 * everything up to that tag goes to the image protocol and the rest is kept for the next call. An
 * IOException, including end of stream, ends the loop: the socket is closed, the listener stopped
 * and the transmitter marked disconnected.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N;
import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.business.pojo.protocol.SurgardSystem5ImageProtocol;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

import org.apache.log4j.Logger;

public class SurgardSystem5SocketImage extends Thread 
{
    private static final String END_READ_SG = "</SG_Visual>";
    private static final String END_READ_VISUAL = "</VisualVerification>";
    private static final Logger logger = Logger.getLogger(LogUtils.class);
    private TransmitterFacade transmitterFacade;
    private final Transmitter transmitter;
    private final Socket socket;
    private SocketListener socketListener;
    private boolean ativa ;
    private BufferedReader reader = null;
    private SurgardSystem5ImageProtocol protocol;
    /**
     * Characters read but not yet passed to the protocol; this may hold the start of the next
     * message.
     */
    private String resto = "";
    private String ip;
    private int port;
	
	/**
	 * A failed connect propagates as an IOException to the caller. The redundancy flag picks both
	 * the address and the image port, so the primary image port is never paired with the
	 * redundancy IP.
	 */
	public SurgardSystem5SocketImage(TOUpdateInterface to, SocketListener socketListener, Transmitter transmitter, boolean redundancy) throws IOException 
	{
        this.transmitterFacade = new TransmitterFacade();
        this.transmitter = transmitter;
        this.socketListener = socketListener;
        ativa = true;
        if (redundancy) 
	    {
            ip = transmitter.getIpRedundancia();
            port = transmitter.getRedundancyImagePort();
        } 
	    else 
	    {
            ip = transmitter.getIp();
            port = transmitter.getImagePort();
        }
        I18N keyConnecting = I18N_A_M.CONNECTING_TO_THE_SYSTEM5_IMAGE_IP_PORT;
        String msg = I18NUtils.getString(keyConnecting, new Object[] {transmitter.getNickname(), ip, Integer.toString(port)});
        to.addMessageTCPIPReception(msg);
        logger.info(msg);
        socket = new Socket(ip, port);
        protocol = new SurgardSystem5ImageProtocol(transmitter, to, port, socket);
        logger.info("Serviço de imagens " + (redundancy ? "(redundância)" : "") + " conectado em: " + ip + ":" + Integer.toString(port));
	}
	public void parar() throws Exception
	{
		ativa = false;
		socket.close();
	}
	public boolean isAtiva()
    {
        return ativa;
    }
    public Socket getSocket() 
	{
		return socket;
	}
	public void run()
    {
        // Any exception from readInput calls parar, which clears ativa, so the loop exits after
        // the first failure.
        while (ativa && socket != null) 
        {
            try 
            {
                readInput();
            } 
            catch (Exception e) 
            {
                logger.error("SurgardSystem5SocketImage.run: ",e);
                try 
                {
                    parar();
                    socketListener.stopListening();
                    setStatus(Enumeration.TransmitterStatus.DISCONNECTED);
                }
                catch (Exception ex) 
                {
                    logger.error("SurgardSystem5SocketImage.run 2: ",ex);
                }
            }
        }
    }
    private void setStatus(Enumeration.TransmitterStatus status) 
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
            logger.error("SurGardSystemIIISocketReceptor 3: " +  LogUtils.getExceptionMessage(e));
        }
    }
    private void readInput() throws IOException 
    {
        // The reader is created on the first call and reused, since a new BufferedReader would
        // lose characters the previous one had already buffered.
        if (this.reader == null) 
        {
            this.reader = new BufferedReader(new InputStreamReader(this.socket.getInputStream()));
        }
        try 
        {
            // Blocks for one character; -1 means the peer closed the stream.
            int cint = this.reader.read();
            if (cint < 0) 
            {
                throw new IOException(I18NUtils.getString(I18N_N_Z.SOCKET_HAS_BEEN_CLOSED));
            }
            this.resto += (char) cint;
            // The terminator search runs only when more characters were ready after the first one;
            // otherwise the character waits in resto for a later call. At most 100 further
            // characters are taken per call.
            if (this.reader.ready()) 
            {
                char[] buffer = new char[100];
                int length = this.reader.read(buffer);
                this.resto += String.valueOf(buffer).substring(0, length);
                String toProcess = null;
                if (this.resto.contains(END_READ_SG) || this.resto.contains(END_READ_VISUAL)) 
                {
                    // When both tags are present the SG_Visual tag is used whatever its position,
                    // and only one message is processed per call. Example: resto
                    // "<SG_Visual>x</SG_Visual><Vi" gives toProcess up to and including
                    // "</SG_Visual>" and leaves "<Vi" in resto.
                    int indexOf = this.resto.indexOf(END_READ_SG);
                    int endOf = -1;
                    if (indexOf > 0) 
                    {
                        endOf = indexOf + END_READ_SG.length();
                    } 
                    else 
                    {
                        indexOf = this.resto.indexOf(END_READ_VISUAL);
                        if (indexOf > 0) 
                        {
                            endOf = indexOf + END_READ_VISUAL.length();
                        }
                    }
                    toProcess = this.resto.substring(0, endOf);
                    this.resto = this.resto.substring(endOf, this.resto.length());
                    this.protocol.process(toProcess);
                }
            }
        }
        catch (IOException e) 
        {
            // IOExceptions are rethrown so that run disconnects; any other exception is only
            // logged, and reading continues.
            throw e;
        }
        catch (Exception e) 
        {
            logger.error("SurgardSystem5SocketImage: Não foi possível ler o xml  " + this.transmitter.getNickname() + " em " + this.transmitter.getIp() + ":" + this.transmitter.getImagePort());
        }
    }

}
