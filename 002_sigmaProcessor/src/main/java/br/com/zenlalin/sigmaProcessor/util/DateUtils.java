package br.com.zenlalin.sigmaProcessor.util;

import br.com.zenlalin.constantes.I18N_A_M;
import br.com.zenlalin.sigmaProcessor.business.thread.SigmaSettingsThread;
import br.com.zenlalin.util.I18NUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;

public class DateUtils {

	/**
	 * Pattern is read from the i18n key DATE_TIME_FORMAT once, when the class loads; a later
	 * change of that text does not affect it.
	 */
	private static SimpleDateFormat sdf;
	/**
	 * Replication clock text is 12 digits with a two-digit year, e.g. 05 March 2024 14:30:00 gives
	 * "050324143000".
	 */
	private static SimpleDateFormat tcpipClockFormat = new SimpleDateFormat("ddMMyyHHmmss");

	static {
		sdf = new SimpleDateFormat(I18NUtils.getString(I18N_A_M.DATE_TIME_FORMAT));
	}

	/**
	 * Formata a data com o formato informado
	 * 
	 * @param format
	 */
	public static String dateToString(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * Retorna date now em uma String.
	 * 
	 * @return date atual em String.
	 */

	public static String nowToString() {
		// Uses the clock held in the Sigma settings rather than the machine clock;
		// nowToStringTransmitter below uses the machine clock.
		Date horaAtual = SigmaSettingsThread.getSigmaSettings().getHoraAtual();
		synchronized (sdf) {
			return sdf.format(horaAtual);
		}
	}

	public static String nowToStringTransmitter() {
		synchronized (sdf) {
			return sdf.format(new Date());
		}
	}

	/*
	 * Retorna o tempo em milissegundos no formato HH:mm:ss
	 */
	public static String longToTimeFormat(long time) {
		// Converte de milissegundos para segundos
		time = time / 1000;

		int MINUTE = 60;
		int HOUR = 60 * MINUTE;

		Formatter ff = new Formatter(new StringBuffer());

		// Example: 3,725,000 ms gives 3725 s, so 1 h, 2 min and 5 s, printed as "01:02:05". %02d
		// is only a minimum width, so 100 hours prints "100".
		int hrs = (int) (time / HOUR);
		int mn = (int) ((time - hrs * HOUR) / MINUTE);
		int s = (int) (time - hrs * HOUR - mn * MINUTE);

		int ts = Math.round(time - hrs * HOUR - mn * MINUTE - s);

		// The pattern has three specifiers, so the fourth argument is not printed.
		return ff.format("%02d:%02d:%02d", hrs, mn, s, ts).toString();
	}

	/**
	 * Converte a string no formato do relógio de replicação para date
	 * 
	 * @param stringDate
	 * @return
	 */
	public static Date replicationClockToDate(String stringDate) {
		// Returns null instead of throwing when the text does not match. Characters after the
		// twelfth digit are ignored.
		synchronized (tcpipClockFormat) {
			return tcpipClockFormat.parse(stringDate, new ParsePosition(0));
		}
	}

	/**
	 * Formata a data no formato do relógio de replicação
	 * 
	 * @param date
	 */
	public static String replicationClockNow(Date date) {
		synchronized (tcpipClockFormat) {
			return tcpipClockFormat.format(date);
		}
	}

	/**
	 * Retorna a diferença em minutos entre duas datas
	 * 
	 * @param d1
	 * @param d2
	 * @return long
	 */

	public static long differenceInMinutes(Date d1, Date d2) {
		// The sign is dropped, so argument order does not matter. Division truncates, e.g. 119 s
		// gives 1 minute.
		Long diff = d1.getTime() - d2.getTime();
		if (diff < 0) {
			diff = diff * (-1);
		}
		final long seconds = diff / 1000;
		return seconds / 60;
	}

	public static long differenceInSeconds(Date d1, Date d2) {
		Long diff = d1.getTime() - d2.getTime();
		if (diff < 0) {
			diff = diff * (-1);
		}
		return diff / 1000;
	}

	/**
	 * Compara a hora de duas dates
	 * 
	 * @param d1
	 * @param d2
	 * @return int
	 */
	public static int compareTimeOfDay(Date d1, Date d2) {
		Calendar c1 = new GregorianCalendar();
		Calendar c2 = new GregorianCalendar();
		c1.setTime(d1);
		c2.setTime(d2);

		// Only hour and minute count; date, seconds and milliseconds are ignored. The result is a
		// minute difference from -1439 to 1439, positive when d1 is later in the day.
		int min1 = (c1.get(Calendar.HOUR_OF_DAY) * 60) + c1.get(Calendar.MINUTE);
		int min2 = (c2.get(Calendar.HOUR_OF_DAY) * 60) + c2.get(Calendar.MINUTE);

		return min1 - min2;
	}

	/**
	 * Retorna com o codigo do dia da semana. Domingo=1; Segunda feira = 2, ...
	 * Sabado = 7.
	 * 
	 * @return int
	 */

	public static int getTodayId() {
		// The weekday comes from the settings clock, not the machine clock.
		Date today = SigmaSettingsThread.getSigmaSettings().getHoraAtual();
		Calendar c = new GregorianCalendar();
		c.setTime(today);
		return c.get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * Converte uma hora em formato HH:MM como string para um obj date, com a
	 * data corrente
	 * 
	 * @param horario
	 * @return Date
	 */
	public static Date converterHoraParaDate(String horario) {
		// Uses the machine date. Seconds and milliseconds of the current moment are kept. Input
		// without ":" or with non-numeric parts throws.
		Date today = new Date();
		Calendar c = new GregorianCalendar();
		String[] h = horario.split(":");
		c.setTime(today);
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(h[0]));
		c.set(Calendar.MINUTE, Integer.valueOf(h[1]));

		return c.getTime();
	}

	public static Date adicionarDias(Date data, int dias) {
		Calendar c = new GregorianCalendar();
		c.setTime(data);
		// A negative count moves back; month and year boundaries roll over.
		c.add(Calendar.DAY_OF_MONTH, dias);
		return c.getTime();
	}

}
