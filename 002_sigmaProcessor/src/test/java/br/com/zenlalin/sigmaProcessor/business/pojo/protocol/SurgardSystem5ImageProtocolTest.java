/*
 * Connects a socket pair over loopback before each test and gives one end to
 * SurgardSystem5ImageProtocol as the processor's side. The test reads the replies from the other
 * end as the receiver would. Each reply is read as exactly the expected number of US-ASCII bytes,
 * so extra, missing or reordered bytes show up as a mismatch or a timeout.
 */
package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import static org.junit.Assert.assertEquals;

import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The System 5 image port, over a loopback socket: each command read from the receiver is
 * answered with its Orig and sequence number. Event and image commands, filed in the Sigma
 * database before they are answered, are SurgardSystem5ReceptionTest's.
 */
public class SurgardSystem5ImageProtocolTest {

	private ServerSocket server;
	private Socket processorSide;
	private Socket receiverSide;
	private SurgardSystem5ImageProtocol protocol;

	@Before
	public void connect() throws Exception {
		// Port 0 takes any free port, and a backlog of 1 is enough for the single connection.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		processorSide = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		// The client connect above has already completed against the backlog, so accept returns
		// without blocking.
		receiverSide = server.accept();
		// A reply that never comes fails with SocketTimeoutException after 5 s instead of hanging
		// the test.
		receiverSide.setSoTimeout(5000);
		protocol = new SurgardSystem5ImageProtocol(new Transmitter(), SigmaTestDatabase.TO, 5001, processorSide);
	}

	@After
	public void close() throws Exception {
		receiverSide.close();
		processorSide.close();
		server.close();
	}

	private void assertAnswer(String expected) throws Exception {
		byte[] answer = new byte[expected.length()];
		// readFully blocks until the expected number of bytes arrive; any surplus stays in the
		// stream for the next read.
		new DataInputStream(receiverSide.getInputStream()).readFully(answer);
		assertEquals(expected, new String(answer, "US-ASCII"));
	}

	@Test
	public void eachCommandGetsItsAnswer() throws Exception {
		protocol.process("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"13\"><AutomationQuery/></Rcv></SG_Visual>");
		assertAnswer("<SG_Visual><Acs Orig=\"R1\" SeqRCV=\"13\"><AutomationQuery/></Acs></SG_Visual>");

		protocol.process("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"14\"><SystemInfoUpdate/></Rcv></SG_Visual>");
		assertAnswer("<SG_Visual><Acs Orig=\"R1\" SeqRCV=\"14\"><ACK/></Acs></SG_Visual>");

		// This root spells the attribute SeqRcv, and the expected reply keeps that spelling.
		protocol.process("<VisualVerification><Rcv Orig=\"R1\" SeqRcv=\"7\"><EventComplete/></Rcv></VisualVerification>");
		assertAnswer("<VisualVerification><Acs Orig=\"R1\" SeqRcv=\"7\"><ACK/></Acs></VisualVerification>");
	}

	@Test
	public void unknownOrBrokenCommandIsNotAnswered() throws Exception {
		protocol.process("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"20\"><Reboot/></Rcv></SG_Visual>");
		protocol.process("<VisualVerification><Rcv Orig=\"R1\" SeqRcv=\"21\"><EventComplete></VisualVerification>");
		protocol.process("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"22\"><Heartbeat/></Rcv></SG_Visual>");

		// Since these are the first bytes the receiver reads, neither the Reboot command nor the
		// unclosed EventComplete wrote anything.
		assertAnswer("<SG_Visual><Acs Orig=\"R1\" SeqRCV=\"22\"><ACK/></Acs></SG_Visual>");
	}
}
