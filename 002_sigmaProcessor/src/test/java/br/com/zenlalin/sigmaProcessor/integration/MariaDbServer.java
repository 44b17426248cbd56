/*
 * Runs a throwaway MariaDB server for the tests that need one. find locates the server binary. The
 * constructor initialises a data folder in a new temp directory, starts the server on a free
 * loopback port, and blocks until a JDBC connection as root succeeds. stop ends the process and
 * deletes the whole directory. The port field is what callers write into the settings they test.
 */
package br.com.zenlalin.sigmaProcessor.integration;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.TimeUnit;

/**
 * A private MariaDB server (Debian's mariadb-server binaries) for one test JVM: a new data folder, loopback only,
 * root without password, stopped by {@link #stop()}. {@link #find()} gives null when MariaDB is not installed.
 */
final class MariaDbServer {

	final int port;
	private final File dir;
	private final Process process;

	/** The mariadbd binary, or null. */
	static File find() {
		// The paths are tried in order, and only an executable file counts.
		for (String p : new String[] { "/usr/sbin/mariadbd", "/usr/bin/mariadbd", "/usr/sbin/mysqld" })
			if (new File(p).canExecute())
				return new File(p);
		return null;
	}

	MariaDbServer(File mariadbd) throws Exception {
		dir = Files.createTempDirectory("mariadb").toFile();
		// The port comes from a socket that is closed right away and then handed to the server, so
		// it is only known to have been free at that moment.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// mariadb-install-db is looked up on PATH. --no-defaults keeps system option files out,
		// and all output goes to install.log in the temp directory.
		Process install = new ProcessBuilder("mariadb-install-db", "--no-defaults", "--datadir=" + dir + "/data", "--user=root",
				"--auth-root-authentication-method=normal", "--skip-test-db").redirectErrorStream(true)
						.redirectOutput(new File(dir, "install.log")).start();
		// If the 60 s wait runs out, the short-circuit skips exitValue. Both a timeout and a
		// non-zero exit throw, naming the log.
		if (!install.waitFor(60, TimeUnit.SECONDS) || install.exitValue() != 0)
			throw new IOException("mariadb-install-db failed, see " + dir + "/install.log");
		process = new ProcessBuilder(mariadbd.getPath(), "--no-defaults", "--datadir=" + dir + "/data", "--socket=" + dir + "/sock",
				"--port=" + port, "--bind-address=127.0.0.1", "--user=root", "--pid-file=" + dir + "/pid")
						.redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
		// Polls every 200 ms for up to 30 s. A server process that has exited ends the wait at
		// once, with the path of its log.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try (Connection con = DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/?useSSL=false", "root", "")) {
				return;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end || !process.isAlive())
					throw new IOException("mariadbd did not start, see " + dir + "/server.log", e);
				Thread.sleep(200);
			}
		}
	}

	Connection connect(String database) throws Exception {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:" + port + "/" + database + "?useSSL=false", "root", "");
	}

	void stop() throws Exception {
		process.destroy();
		process.waitFor(30, TimeUnit.SECONDS);
		// Reverse path order lists children before their parent, so each directory is already
		// empty when it is deleted.
		for (File f : Files.walk(dir.toPath()).sorted(java.util.Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
				.toArray(File[]::new))
			f.delete();
	}
}
