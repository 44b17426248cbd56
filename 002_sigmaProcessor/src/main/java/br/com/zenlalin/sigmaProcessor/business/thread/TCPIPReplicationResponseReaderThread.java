/*
 * Reads the replies that arrive on the socket of a TCPIPReplicationThread, on a thread of its own,
 * and acts on each reply according to its code character. run loops forever: readInput gets either
 * a single byte or a frame enclosed in braces, and processInput dispatches on the frame's second
 * character. The handlers change the owning replication thread's identified, sync and
 * clock-difference state, record the last ack through a pooled ReceptorFacade, and delete
 * acknowledged received data. They also set flags that the getters expose. The loop ends only when
 * a read fails or the stream ends.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.constantes.I18N_N_Z;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptedDataFacade;
import br.com.zenlalin.sigmaProcessor.business.facade.ReceptorFacade;
import br.com.zenlalin.sigmaProcessor.business.factory.FacadePool;
import br.com.zenlalin.sigmaProcessor.business.pojo.SigmaSettings;
import br.com.zenlalin.sigmaProcessor.persistence.dao.iface.ISigmaSettingsDAO;
import br.com.zenlalin.sigmaProcessor.persistence.factory.DAOPool;
import br.com.zenlalin.sigmaProcessor.persistence.util.DataBaseConnectionPool;
import br.com.zenlalin.sigmaProcessor.util.DateUtils;
import br.com.zenlalin.sigmaProcessor.util.LogUtils;
import br.com.zenlalin.util.I18NUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.sql.Connection;
import java.util.Date;

import org.apache.log4j.Logger;

public class TCPIPReplicationResponseReaderThread extends Thread
{

	/**
	 * Taken from the replication thread at construction; this class only reads from it.
	 */
	private Socket socket;
	/**
	 * Owner whose identified, sync and clock-difference state the handlers change.
	 */
	private TCPIPReplicationThread replicationThread;

	/**
	 * Each code is compared with index 1 of a frame, the character right after the opening brace.
	 */
	private static final char	CLOCK_UPDATE						= '&';
	private static final char	EVENT_RECEIVED						= 'A';
	private static final char	ACK_IDENTIFICATION					= 'K';
	private static final char	CLOSE_NOTIFICATION					= 'L';
	private static final char	TRANSMITTER_ALREADY_CONNECTED		= 'O';
	private static final char	ACK									= '@';
	private static final char	NACK_IDENTIFICATION					= 'N';
	private static final char	WRONG_VERSION						= 'V';

	public boolean identificationFailure = false;
	public boolean alreadyConnected;
	private boolean wrongVersion;

	Logger						logger								= Logger.getLogger( LogUtils.class );

	public TCPIPReplicationResponseReaderThread( TCPIPReplicationThread thread )
	{
		this.socket = thread.getSocket();
		this.replicationThread = thread;
	}

	@Override
	public void run()
	{

		// An IOException, including the EOFException raised at end of stream, is the only way out
		// of the loop, and it ends the thread after a debug log.
		try
		{
			String data = "";

			while ( true )
			{
				data = readInput();
				processInput( data );
			}
		}
		catch ( IOException e )
		{
			logger.debug( "RRTHR01: " + e.getMessage() );
		}

	}

	public void processInput( String data )
	{
		// Single bytes read outside braces are shorter than two characters and are ignored, as are
		// unknown codes; for "{@}", charAt(1) is '@' and treatAck runs.
		if ( data.length() > 1 )
		{
			switch ( data.charAt( 1 ) )
			{
				case ACK:
					treatAck();
					break;

				case ACK_IDENTIFICATION:
					treatAckIdentification();
					break;

				case NACK_IDENTIFICATION:
					treatNackIdentification();
					break;

				case TRANSMITTER_ALREADY_CONNECTED:
					treatTransmitterAlreadyConnected();
					break;

				case CLOSE_NOTIFICATION:
					treatCloseNotification();
					break;

				case EVENT_RECEIVED:
					treatEventReceived( data );
					break;

				case CLOCK_UPDATE:
					treatClockUpdate( data );
					break;
					
				case WRONG_VERSION:
					treatWrongVersion();
					break;
			}
		}
	}

	private void treatAck()
	{
		updateLastAck();
	}

	/**
	 * Atualiza o último ack recebido pelo servidor do Receptor
	 */
	private void updateLastAck()
	{
		ReceptorFacade facade = null;
		// The facade is returned in finally only if borrowing succeeded, so an update that throws
		// still gives its pool entry back.
		try
		{
			facade = FacadePool.getInstance().borrowReceptorFacade();
			facade.updateLastAck( replicationThread.getReceptor().getId() );
		}
		catch ( Exception e )
		{
			logger.error( "RRTHR05: " + e.getMessage() );
		}
		finally
		{
			if (facade != null){
				FacadePool.getInstance().returnFacade( facade );
			}
		}
	}

	private void treatNackIdentification()
	{
		replicationThread.setIdentified( false );
		setIdentificationFailure( true );
	}

	private void treatWrongVersion()
	{
		replicationThread.setIdentified( false );
		setWrongVersion( true );
	}
	
	public void treatTransmitterAlreadyConnected()
	{
		setAlreadyConnected( true );
		replicationThread.setIdentified( false );
	}

	/**
	 * A close notification is handled like a failed identification: the failure flag is raised and
	 * the connection is marked unidentified.
	 */
	public void treatCloseNotification()
	{
		setIdentificationFailure( true );
		replicationThread.setIdentified( false );
	}

	public void treatAckIdentification()
	{
		// The ack time is recorded before the connection is marked identified.
		updateLastAck();
		replicationThread.setIdentified( true );
	}

	public void treatEventReceived( String data )
	{
		// Characters 2 to 11 hold the id, so "{A0000000123}" parses to 123. Parsing happens before
		// the try, so a malformed id propagates out of this method.
		Long idReceptedData = new Long( data.substring( 2, 12 ) );
		ReceptedDataFacade facade = null;

		try
		{
			facade = FacadePool.getInstance().borrowReceptedDataFacade();

			facade.deleteReceptedDataById( idReceptedData );

			updateLastAck();
		}
		catch ( Exception e )
		{
			logger.error( "RRTHR02" + e.getMessage() );
		}
		finally
		{
			FacadePool.getInstance().returnFacade( facade );
		}
	}

	public void treatClockUpdate( String data )
	{
		// Try-with-resources closes both the connection and the DAO after the sync, even when a
		// step fails.
		try (
			Connection con = DataBaseConnectionPool.getSigmaConnection();
			// iniciando o DAOPool
			ISigmaSettingsDAO sigmaSettingsDAO = DAOPool.getInstance().borrowSigmaSettingsDAO( con );)
		{
			SigmaSettings settings = sigmaSettingsDAO.getSigmaSettings();

			logger.info( "TCPTimeSync - received: " + data );

			logger.info( "TCPTimeSync - diff before: " + replicationThread.getSynchronizingDiff() );

			// substring(2, length - 1) drops the opening brace, the code character and the closing
			// brace before parsing.
			Date date = DateUtils.replicationClockToDate( data.substring( 2, data.length() - 1 ) );

			// Stores the receiver clock minus the time from the settings row, in milliseconds; a
			// receiver 5000 ms ahead gives +5000.
			replicationThread.setSynchronizingDiff( date.getTime() - settings.getHoraAtual().getTime() );

			logger.info( "TCPTimeSync - diff after: " + replicationThread.getSynchronizingDiff() );

			replicationThread.addMessageUI( I18NUtils.getString( I18N_N_Z.TIME_SYNCHRONIZATION_EXECUTED_FOR_TRANSMITTER ) + " "
			                + replicationThread.getReceptor().getTcpipReplicationNickname() );
			replicationThread.addMessageUI( I18NUtils.getString( I18N_N_Z.TIME_IN_RECEIVER_FOR_TRANSMITTER ) + " "
			                + replicationThread.getReceptor().getTcpipReplicationNickname() + ": "
			                + DateUtils.dateToString( replicationThread.getRecptorTCPIPTime(), I18NUtils.getString( I18N_A_M.DATE_TIME_FORMAT ) ) );

			// A clock update also counts as identification and as an ack, and sync is flagged only
			// after every earlier step ran without an exception.
			replicationThread.setIdentified( true );

			updateLastAck();
			
			replicationThread.setSync(true);
		}
		catch ( Exception e )
		{
			logger.error( "RRTHR03: " + e.getMessage() );
		}
	}

	public String readInput() throws IOException
	{
		String data = "";

		try
		{
			// Reads one byte at a time and casts each byte to a char, so each byte becomes exactly
			// one character.
			int byteRead = socket.getInputStream().read();
			if ( byteRead == -1 )
			{
				throw new EOFException( "End of stream" );
			}
			char character = (char) byteRead;

			data += character;

			// A byte other than '{' is returned alone as a one-character string; '{' starts a
			// frame that is read through the next '}', so "{@}" comes back whole.
			if ( character == '{' )
			{
				while ( character != '}' )
				{
					byteRead = socket.getInputStream().read();
					if ( byteRead == -1 )
					{
						throw new EOFException( "End of stream" );
					}
					character = (char) byteRead;
					data += character;
				}
			}

			return data;
		}
		catch ( IOException e )
		{
			// Logged and rethrown so that run leaves its loop.
			logger.debug( "RRTHR04: " + e.getMessage() );
			throw e;
		}

	}

	/**
	 * Within this class the flag is only ever set to true, by NACK and close frames.
	 */
	public boolean isIdentificationFailure()
	{
		return identificationFailure;
	}

	public void setIdentificationFailure( boolean identificationFailure )
	{
		this.identificationFailure = identificationFailure;
	}

	/**
	 * @return the alreadyConnected
	 */
	public boolean isAlreadyConnected()
	{
		return alreadyConnected;
	}

	/**
	 * @param alreadyConnected the alreadyConnected to set
	 */
	public void setAlreadyConnected( boolean alreadyConnected )
	{
		this.alreadyConnected = alreadyConnected;
	}
	
	/**
	 * @return the wrongVersion
	 */
	public boolean isWrongVersion()
	{
		// Set by a 'V' frame, which also marks the replication thread unidentified.
		return wrongVersion;
	}

	/**
	 * @param wrongVersion the wrongVersion to set
	 */
	public void setWrongVersion( boolean wrongVersion )
	{
		this.wrongVersion = wrongVersion;
	}
	
}
