package br.com.zenlalin.sigmaProcessor.business.pojo.protocol;

import static org.junit.Assert.assertEquals;

import br.com.zenlalin.protocols.system5.CommandParser;
import br.com.zenlalin.protocols.system5.VisualVerificationRcvEventPresent;
import br.com.zenlalin.protocols.system5.VisualVerificationRcvOutput;
import br.com.zenlalin.sigmaProcessor.business.pojo.TOUpdateInterface;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The System 5 image port, over a loopback socket: each command read from the receiver is
 * answered with its Orig and sequence number. Event and image commands are filed in the Sigma
 * database before they are answered, so only their parsing is checked here.
 */
public class SurgardSystem5ImageProtocolTest {

	private ServerSocket server;
	private Socket processorSide;
	private Socket receiverSide;
	private final List<String> keepAlives = new ArrayList<String>();
	private SurgardSystem5ImageProtocol protocol;

	@Before
	public void connect() throws Exception {
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		processorSide = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
		receiverSide = server.accept();
		receiverSide.setSoTimeout(5000);
		TOUpdateInterface to = new TOUpdateInterface() {
			@Override
			public void addMessageTCPIPReception(String msg) {
				keepAlives.add(msg);
			}
		};
		protocol = new SurgardSystem5ImageProtocol(new Transmitter(), to, 5001, processorSide);
	}

	@After
	public void close() throws Exception {
		receiverSide.close();
		processorSide.close();
		server.close();
	}

	private void assertAnswer(String expected) throws Exception {
		byte[] answer = new byte[expected.length()];
		new DataInputStream(receiverSide.getInputStream()).readFully(answer);
		assertEquals(expected, new String(answer, "US-ASCII"));
	}

	@Test
	public void eachCommandGetsItsAnswer() throws Exception {
		protocol.process("<SG_Visual>\r\n<Rcv Orig=\"R1\" SeqRCV=\"12\">\r\n<Heartbeat/>\r\n</Rcv>\r\n</SG_Visual>");
		assertAnswer("<SG_Visual><Acs Orig=\"R1\" SeqRCV=\"12\"><ACK/></Acs></SG_Visual>");
		assertEquals(1, keepAlives.size());

		protocol.process("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"13\"><AutomationQuery/></Rcv></SG_Visual>");
		assertAnswer("<SG_Visual><Acs Orig=\"R1\" SeqRCV=\"13\"><AutomationQuery/></Acs></SG_Visual>");

		protocol.process("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"14\"><SystemInfoUpdate/></Rcv></SG_Visual>");
		assertAnswer("<SG_Visual><Acs Orig=\"R1\" SeqRCV=\"14\"><ACK/></Acs></SG_Visual>");

		protocol.process("<VisualVerification><Rcv Orig=\"R1\" SeqRcv=\"7\"><EventComplete/></Rcv></VisualVerification>");
		assertAnswer("<VisualVerification><Acs Orig=\"R1\" SeqRcv=\"7\"><ACK/></Acs></VisualVerification>");
	}

	@Test
	public void unknownOrBrokenCommandIsNotAnswered() throws Exception {
		protocol.process("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"20\"><Reboot/></Rcv></SG_Visual>");
		protocol.process("<VisualVerification><Rcv Orig=\"R1\" SeqRcv=\"21\"><EventComplete></VisualVerification>");
		protocol.process("<SG_Visual><Rcv Orig=\"R1\" SeqRCV=\"22\"><Heartbeat/></Rcv></SG_Visual>");

		assertAnswer("<SG_Visual><Acs Orig=\"R1\" SeqRCV=\"22\"><ACK/></Acs></SG_Visual>");
	}

	@Test
	public void eventAndImageCarryWhatTheDatabaseGets() throws Exception {
		VisualVerificationRcvEventPresent event = (VisualVerificationRcvEventPresent) CommandParser
				.parse("<VisualVerification><Rcv Orig=\"R1\" SeqRcv=\"8\"><EventPresent Account=\"1234\" Partition=\"02\""
						+ " Auxiliary=\"015\" Unique=\"U77\"/></Rcv></VisualVerification>");
		VisualVerificationRcvOutput image = (VisualVerificationRcvOutput) CommandParser
				.parse("<VisualVerification><Rcv Orig=\"R1\" SeqRcv=\"9\"><Output Unique=\"U77\" FileNumber=\"2\">"
						+ "/9j/4A==</Output></Rcv></VisualVerification>");

		assertEquals("1234 02 015 U77", event.getAccount() + " " + event.getPartition() + " " + event.getAuxiliary() + " "
				+ event.getUnique());
		assertEquals("U77 2 4", image.getUnique() + " " + image.getFileNumber() + " "
				+ java.util.Base64.getMimeDecoder().decode(image.getFilePartContent()).length);
	}
}
