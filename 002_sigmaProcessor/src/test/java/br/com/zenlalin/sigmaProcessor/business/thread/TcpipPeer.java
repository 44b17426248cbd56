/*
 * Helpers that the TCP/IP reception tests import statically. They cover loopback sockets on
 * system-picked ports, transmitter rows saved through TransmitterFacade (with database setup on
 * first use), byte-by-byte reads that wait for an expected text, and polls of RECEPCAO and
 * EVENTO_RECUSADO. Every wait is bounded to 5 s, either by a socket timeout or by a deadline, so a
 * processor that never answers fails the test instead of hanging it.
 */
package br.com.zenlalin.sigmaProcessor.business.thread;

import static br.com.zenlalin.sigmaProcessor.SigmaTestDatabase.*;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.zenlalin.sigmaProcessor.SigmaTestDatabase;
import br.com.zenlalin.sigmaProcessor.business.enumeration.Enumeration;
import br.com.zenlalin.sigmaProcessor.business.facade.TransmitterFacade;
import br.com.zenlalin.sigmaProcessor.business.pojo.Transmitter;
import br.com.zenlalin.sigmaProcessor.util.SystemPropertiesUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * What the TCP/IP reception tests share: transmitter rows saved through TransmitterFacade, the
 * RECEPCAO rows they give, and reads of a peer's socket.
 */
class TcpipPeer {

	/**
	 * Binds port 0 so the system picks a port, then closes the socket before returning; the number
	 * is only known to have been free at that moment.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	/**
	 * Accept timeout of 5000 ms: an accept for a processor that never connects throws
	 * SocketTimeoutException after 5 s.
	 */
	static ServerSocket listen() throws Exception {
		ServerSocket s = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		s.setSoTimeout(5000);
		return s;
	}

	/** Saves the transmitter as the panel does; TransmitterFacade then starts its SocketListener. */
	static Transmitter insert(Enumeration.TransmittionType type, String nickname, int port) throws Exception {
		return insert(type, nickname, port, null);
	}

	/** As above; a non-null redundantPort is the redundant address 127.0.0.1:redundantPort. */
	static Transmitter insert(Enumeration.TransmittionType type, String nickname, int port, Integer redundantPort) throws Exception {
		return insert(type, nickname, port, redundantPort, null);
	}

	/**
	 * Builds the loopback transmitter and sets the key, which is null from the shorter overloads.
	 * It adds the redundant address only when redundantPort is given, then saves the transmitter.
	 */
	static Transmitter insert(Enumeration.TransmittionType type, String nickname, int port, Integer redundantPort, String key)
			throws Exception {
		Transmitter t = transmitter(type, nickname, port);
		t.setKey(key);
		if (redundantPort != null) {
			t.setIpRedundancia("127.0.0.1");
			t.setPortaRedundancia(String.valueOf(redundantPort));
		}
		return insert(t);
	}

	/** A transmitter of the type at 127.0.0.1:port, for all companies, not saved yet. */
	static Transmitter transmitter(Enumeration.TransmittionType type, String nickname, int port) {
		Transmitter t = new Transmitter();
		t.setType(type);
		t.setNickname(nickname);
		t.setPort(String.valueOf(port));
		t.setIp("127.0.0.1");
		t.setIdCentralErrorReport("9999");
		t.setPartitionErrorReport("01");
		t.setAllCompanies(true);
		return t;
	}

	static Transmitter insert(Transmitter t) throws Exception {
		// Properties stay null until they are loaded, so the first call in a JVM sets up the
		// database, the properties and the processor settings row once; later calls only save.
		if (SystemPropertiesUtils.getProperties() == null) {
			SigmaTestDatabase.setUp();
			SystemPropertiesUtils.loadSystemProperties();
			// The processor settings row the program's start migrates in: no keep-alive e-mail.
			sql("INSERT INTO CONFIGURACAO_PROCESSADOR (FG_NOTIFICAR_FALHA_KEEPALIVE) VALUES (0)");
		}
		// After the facade call, t carries its id, which callers pass to receptions and
		// finalizeSocketListener.
		new TransmitterFacade().insertTransmitter(t, TO);
		return t;
	}

	/**
	 * Retries only ConnectException, every 50 ms until 5 s have passed, because the processor's
	 * listener may not be bound yet. Any other failure is thrown at once. The socket returned has
	 * a 5 s read timeout.
	 */
	static Socket connect(int port) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			try {
				Socket s = new Socket(InetAddress.getLoopbackAddress(), port);
				s.setSoTimeout(5000);
				return s;
			} catch (java.net.ConnectException e) {
				if (System.currentTimeMillis() > end)
					throw e;
				Thread.sleep(50);
			}
		}
	}

	/** Reads until the text holds expected; fails after the socket's timeout. */
	static String readUntil(Socket s, String expected) throws Exception {
		InputStream in = s.getInputStream();
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		// Decoding as ISO-8859-1 maps each byte to one char, so control characters such as \06
		// compare exactly. Reading one byte at a time and checking after each byte leaves any
		// bytes after the match unread for the next call.
		while (!new String(got.toByteArray(), "ISO-8859-1").contains(expected)) {
			int c;
			try {
				c = in.read();
			} catch (SocketTimeoutException e) {
				// A read timeout is treated like end of stream, so both cases fail the test and
				// report what was read so far.
				c = -1;
			}
			if (c == -1)
				fail("expected " + expected + " but got " + new String(got.toByteArray(), "ISO-8859-1"));
			got.write(c);
		}
		return new String(got.toByteArray(), "ISO-8859-1");
	}

	/** True when the processor closed the connection (read gives -1 or a reset). */
	static boolean closedByProcessor(Socket s) throws Exception {
		try {
			InputStream in = s.getInputStream();
			// Drains and discards whatever the processor still sends until end of stream. A read
			// timeout means the connection stayed open, so the method returns false. Any other
			// IOException, such as a reset, counts as closed.
			while (in.read() != -1) {
			}
			return true;
		} catch (SocketTimeoutException e) {
			return false;
		} catch (java.io.IOException e) {
			return true;
		}
	}

	/** Fails while the port still takes connections. */
	static void assertPortClosed(int port) throws Exception {
		try {
			// A successful connect means something still listens; the probe socket is closed
			// before the test fails.
			new Socket(InetAddress.getLoopbackAddress(), port).close();
			fail("port " + port + " still open");
		} catch (java.net.ConnectException expected) {
		}
	}

	/** "CD_CENTRAL NM_EVENTO" of the RECEPCAO rows of the transmitter, waiting up to 5 s for count rows. */
	static List<String> receptions(Long idTransmitter, int count) throws Exception {
		// Polls through rows for up to 5000 ms. Rows come in CD_RECEPCAO order, so the list
		// follows the order in which events were filed.
		return rows(count, 5000, "SELECT CD_CENTRAL, NM_EVENTO FROM RECEPCAO WHERE CD_RECEPTORA = ? ORDER BY CD_RECEPCAO", idTransmitter);
	}

	/** "NM_RECEBIDO TP_MOTIVO_RECUSA" of the EVENTO_RECUSADO rows, waiting up to 5 s for count rows. */
	static List<String> refused(int count) throws Exception {
		// Not filtered by transmitter: it counts refusals from every source, ordered by
		// DT_RECEPCAO.
		return rows(count, 5000, "SELECT NM_RECEBIDO, TP_MOTIVO_RECUSA FROM EVENTO_RECUSADO ORDER BY DT_RECEPCAO");
	}

	static void assertContains(List<String> rows, String row) {
		assertTrue(row + " not in " + rows, rows.contains(row));
	}
}
