/*
 * Converts java.util.Date values, and subclasses, to and from XStream element text using a locale
 * supplied at construction. Writing renders only the date, in that locale's full date style, with
 * no time of day. Reading parses text of the form yyyy-MM-dd HH:mm:ss in the JVM default time
 * zone, so the two directions use different formats.
 */
package br.com.zenlalin.sigmaProcessor.digifort.xstreamConverter;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimestampConverter implements Converter {

    /**
     * Read only by marshal; unmarshal ignores it.
     */
    private Locale locale;

    public TimestampConverter(Locale locale) {
        this.locale = locale;
    }

    @Override
    public boolean canConvert(@SuppressWarnings("rawtypes") Class type) {
        // isAssignableFrom also accepts subclasses such as java.sql.Timestamp, though unmarshal
        // returns a plain Date.
        return java.util.Date.class.isAssignableFrom(type);
    }

    @Override
    public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
        java.util.Date date = (java.util.Date) source;
        writer.setValue(DateFormat.getDateInstance(DateFormat.FULL, locale).format(date));
    }

    @Override
    public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
        Calendar calendar = new GregorianCalendar();
        // A new formatter per call, so no formatter state is shared between calls.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(reader.getValue());
        } catch (ParseException e) {
            // Rethrown as XStream's unchecked ConversionException, keeping the parse error as
            // cause.
            throw new ConversionException(e.getMessage(), e);
        }
    }
}
