/*
 * Turns XML response text into a Response object graph using one XStream instance that the
 * constructor configures once and parseResponse reuses on every call. The constructor first denies
 * every type. It then allows only null, primitives, String, collections, maps, dates, calendars
 * and the classes under the pojo package, so fromXML refuses to create any other class named in
 * the input. Finally it maps element names to classes and registers the timestamp converter. All
 * of this setup must be done before any parsing, and that holds because it runs in the
 * constructor.
 */
package br.com.zenlalin.sigmaProcessor.digifort.pojo.parser;

import br.com.zenlalin.sigmaProcessor.digifort.pojo.Data;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.DigifortObject;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.DigifortObjects;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.Event;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.EventData;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.ObjectData;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.Response;
import br.com.zenlalin.sigmaProcessor.digifort.pojo.ScreenView;
import br.com.zenlalin.sigmaProcessor.digifort.xstreamConverter.TimestampConverter;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.reflection.PureJavaReflectionProvider;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class DigifortXmlResponseParser {

	// The pojos fill their lookup tables in their constructors, so XStream must call them.
	XStream xstream = new XStream(new PureJavaReflectionProvider());

	public DigifortXmlResponseParser() {
		// Starting from NONE means fromXML fails for any class that one of the allow calls below
		// does not open.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { String.class });
		xstream.allowTypeHierarchy(Collection.class);
		xstream.allowTypeHierarchy(Map.class);
		xstream.allowTypeHierarchy(Date.class);
		xstream.allowTypeHierarchy(Calendar.class);
		xstream.allowTypesByWildcard(new String[] { "br.com.zenlalin.sigmaProcessor.digifort.pojo.**" });
		// Timestamp text such as 2014-03-02 11:25:01, as in the sample in test, is read through
		// this converter with a Brazilian Portuguese locale.
		xstream.registerConverter(new TimestampConverter(new Locale("pt", "br")));
		xstream.alias("Response", Response.class);
		xstream.alias("Data", Data.class);
		xstream.alias("Event", Event.class);
		xstream.alias("ObjectData", ObjectData.class);
		xstream.alias("EventData", EventData.class);
		xstream.alias("Object", DigifortObject.class);
		xstream.alias("Objects", DigifortObjects.class);
		// Repeated Object elements inside an Objects element go straight into its Objects field,
		// with no wrapping list element.
		xstream.addImplicitCollection(DigifortObjects.class, "Objects");
		xstream.alias("ScreenView", ScreenView.class);
	}

	public static void main(String[] args) {
		new DigifortXmlResponseParser().test();
	}

	/**
	 * The cast throws ClassCastException if the root element maps to a class other than Response;
	 * malformed XML surfaces as an unchecked exception from fromXML.
	 */
	public Response parseResponse(String response) throws RuntimeException {
		return (Response) xstream.fromXML(response);
	}

	public void test() {
		// Parses a fixed sample whose EventData has an empty Name and prints the result through
		// its toString.
		Response r = (Response) xstream.fromXML("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<Response>" + "<Code>0</Code>"
				+ "<Message>OK</Message>" + "<Data>" + "<Event>" + "<ObjectData>" + "<Name>teste2</Name>" + "<Type>CAMERA</Type>"
				+ "</ObjectData>" + "<EventData>" + "<Name></Name>" + "<Type>COMMUNICATION_FAILURE</Type>"
				+ "<Timestamp>2014-03-02 11:25:01</Timestamp>" + "<UTCTimestamp>2014-03-02 14:25:01</UTCTimestamp>" + "</EventData>"
				+ "</Event>" + "</Data>" + "</Response>");
		System.out.println(r);
	}

}
