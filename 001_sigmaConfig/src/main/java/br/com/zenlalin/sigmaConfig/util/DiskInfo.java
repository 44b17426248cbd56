/*
 * Finds the disk serial by running operating system commands, and on systems other than Windows
 * falls back to kernel files. The helper executar turns a command's output into trimmed, non-blank
 * lines, and primeiraLinha and ultimaLinha take the first or the last of them.
 */
package br.com.zenlalin.sigmaConfig.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serial number of this machine's disk, which a licence is bound to.
 */
public class DiskInfo {

	/**
	 * On Windows, the serial of the system drive's volume as "vol" shows it, without the dash
	 * (1A2B-3C4D gives 1A2B3C4D). Elsewhere, the serial of the first disk that lsblk lists with
	 * one, or else of the first disk whose serial the kernel shows under /sys/block. Throws when no
	 * serial can be read.
	 */
	public static String getNumeroSerialHD() throws Exception {
		String serial = null;
		if (System.getProperty("os.name", "").toLowerCase().startsWith("windows")) {
			String drive = System.getenv("SystemDrive") != null ? System.getenv("SystemDrive") : "C:";
			String linha = ultimaLinha("cmd", "/c", "vol", drive);
			if (linha != null) {
				// vol prints the serial as the last word of its last line, so everything after the
				// last space is taken. If vol fails, there are no lines, linha is null, and the
				// check at the end throws.
				serial = linha.substring(linha.lastIndexOf(' ') + 1).replace("-", "");
			}
		} else {
			try {
				// A non-zero exit from lsblk gives no lines, so serial stays null. A missing lsblk
				// makes start throw, which is caught here. In both cases the /sys/block search
				// below runs.
				serial = primeiraLinha("lsblk", "-d", "-n", "-o", "SERIAL");
			} catch (Exception e) {
				// no lsblk: the kernel's own files are read below
			}
			File[] discos = new File("/sys/block").listFiles();
			if (serial == null && discos != null) {
				// Sorted so the chosen disk does not depend on the order of listFiles, which is
				// unspecified.
				Arrays.sort(discos);
				for (File disco : discos) {
					for (File f : new File[] { new File(disco, "serial"), new File(disco, "device/serial") }) {
						// The serial == null test stops the search at the first readable file with
						// a non-blank serial, trying serial before device/serial within each disk;
						// a blank file leaves serial null and the search goes on.
						if (serial == null && f.canRead()) {
							String s = new String(Files.readAllBytes(f.toPath()), Charset.defaultCharset()).trim();
							serial = s.isEmpty() ? null : s;
						}
					}
				}
			}
		}
		if (serial == null || serial.isEmpty()) {
			throw new Exception("Não foi possível ler o número de série do disco");
		}
		return serial;
	}

	private static String primeiraLinha(String... comando) throws Exception {
		for (String linha : executar(comando)) {
			return linha;
		}
		return null;
	}

	private static String ultimaLinha(String... comando) throws Exception {
		String ultima = null;
		for (String linha : executar(comando)) {
			ultima = linha;
		}
		return ultima;
	}

	/**
	 * The command's non-blank output lines, trimmed; none when the command fails.
	 */
	private static List<String> executar(String... comando) throws Exception {
		Process p = new ProcessBuilder(comando).redirectErrorStream(true).start();
		List<String> linhas = new ArrayList<String>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), Charset.defaultCharset()))) {
			String linha;
			while ((linha = in.readLine()) != null) {
				if (!linha.trim().isEmpty()) {
					linhas.add(linha.trim());
				}
			}
		}
		// waitFor runs only after all the output has been read, so the process cannot stall on a
		// full pipe. Error text is merged into the output, so a failed run's lines are dropped
		// here.
		return p.waitFor() == 0 ? linhas : new ArrayList<String>();
	}
}
