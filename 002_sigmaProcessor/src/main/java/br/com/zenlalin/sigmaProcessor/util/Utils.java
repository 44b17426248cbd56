package br.com.zenlalin.sigmaProcessor.util;

import com.vividsolutions.jts.geom.Coordinate;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.swing.JPanel;

import org.apache.commons.lang3.math.NumberUtils;

public class Utils {

	/**
	 * Completa a String com zeros à esquerda
	 * 
	 * @param s
	 * @param z
	 * @return
	 */
	public static String completeWithZeros(String s, int z) {
		// Never truncates; a longer string comes back unchanged, e.g. ("42", 5) gives "00042".
		String r = s;
		while (r.length() < z) {
			r = "0" + r;
		}
		return r;
	}

	/**
	 * Remove os zeros á esquerda do valor passado
	 * 
	 * @param s
	 * @return
	 */
	public static String removeLeftSideZeros(String s) {
		String r;
		int i = 0;
		while (i < s.length() && s.charAt(i) == '0') {
			i++;
		}
		// A string of zeros, or an empty string, gives "0"; "0070" gives "70".
		if (i == s.length()) {
			r = "0";
		} else {
			r = s.substring(i);
		}
		return r;
	}

	/**
	 * Seta os componentes de um painel para enable/disable e, por fim, tb tenta
	 * settar o próprio painel
	 * 
	 * @param panel
	 * @param enabled
	 */
	public static void setEnableComponentesPanel(JPanel panel, boolean enabled) {
		// Only direct children are changed; components inside nested containers are not.
		Component[] componentes = panel.getComponents();
		for (Component c : componentes) {
			c.setEnabled(enabled);
		}
		panel.setEnabled(enabled);
	}

	/**
	 * Converte uma String para UTF 8
	 * 
	 * @param text
	 * @return
	 */
	public static String decodeString(String text) {
		try {
			if (text == null) {
				return text;
			}
			// Encodes with the platform default charset and decodes as UTF-8. When the default is
			// UTF-8 the text is returned unchanged.
			return new String(text.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
		}
		return text;

	}

	/**
	 * Esse método converte qualquer matriz em uma String
	 * 
	 * @param array
	 * @return
	 */
	public static String arrayToString(Object[] array) {

		StringBuilder stringArray = new StringBuilder("[");

		// Null and empty arrays both give "[]".
		if (array != null && array.length > 0) {
			for (int i = 0; i < array.length - 1; i++)
				stringArray.append(array[i]).append(", ");

			stringArray.append(array[array.length - 1]);
		}

		stringArray.append("]");
		return stringArray.toString();
	}

	/**
	 * obter o host do servidor de acordo com uma string (url) passada como
	 * parâmetro
	 */
	public static String getHost(String url) {
		String http = "";
		if (url != null) {
			if (url.toLowerCase().trim().startsWith("http://")) {
				http = "http://";
				url = url.trim().substring(7);
			} else if (url.toLowerCase().trim().startsWith("https://")) {
				http = "https://";
				url = url.trim().substring(8);
			} else {
				http = "http://";
			}
			if (url.contains(":")) {
				url = url.substring(0, url.indexOf(":"));
			} else if (url.contains("/")) {
				url = url.substring(0, url.indexOf("/"));
			} else if (url.contains("?")) {
				url = url.substring(0, url.indexOf("?"));
			}
		}
		return (http + url);
	}

	/** obter a porta de acordo com uma string (url) passada como parâmetro */
	public static Integer getPort(String url) {
		Integer ret = null;
		if (url != null) {
			int portaPadrao = 80;
			if (url.toLowerCase().trim().startsWith("http://")) {
				url = url.trim().substring(7);
			} else if (url.toLowerCase().trim().startsWith("https://")) {
				url = url.trim().substring(8);
				portaPadrao = 443;
			}
			int inicio = url.indexOf(":");
			if (inicio == -1) {
				ret = portaPadrao;
			} else {
				int fim;
				if (url.contains("/")) {
					fim = url.indexOf("/");
				} else if (url.contains("?")) {
					fim = url.indexOf("?");
				} else {
					fim = url.length();
				}
				String sret = url.substring(inicio + 1, fim);
				if (sret.matches("[0-9]+")) {
					ret = new Integer(sret);
				}
			}
		}
		return ret;
	}

	/**
	 * Remove "-" , "(", ")" e espaços de uma string
	 * 
	 * @param telefone
	 * @return
	 */
	public static String tratarTelefoneLigacao(String telefone) {
		// For example, "(11) 9999-0000" becomes "1199990000".
		return (telefone == null) ? null : telefone.replaceAll("\\(|\\)|-|\\s", "");
	}

	public static Coordinate getCooodinate(String latitude, String longitude) {
		Coordinate coordinate = null;
		// Null or non-numeric input gives null. Latitude becomes x and longitude becomes y.
		if (NumberUtils.isNumber(latitude) && NumberUtils.isNumber(longitude)) {
			coordinate = new Coordinate(Double.valueOf(latitude), Double.valueOf(longitude));
		}
		return coordinate;
	}

	public static String getIds(List<Long> ids) {
		// The leading "0" keeps the list non-empty, e.g. [5, 7] gives "0,5,7" and an empty list
		// gives "0".
		String list = "0";
		for (Long id : ids) {
			list += "," + id;
		}
		return list;
	}
}
