/*
 * Turns one image-port XML message into a Command, or null when it is not recognised. parse builds
 * a DOM tree and uses firstChild twice: once to take Rcv from under the root, then once to take
 * the command from under Rcv. It then picks the Command subclass from the root tag and the command
 * tag together.
 */
package br.com.zenlalin.protocols.system5;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads one XML document from the image port. Its root is SG_Visual (receiver status messages,
 * sequence attribute SeqRCV) or VisualVerification (events and images, sequence attribute
 * SeqRcv); it holds an Rcv element with the Orig and sequence attributes, whose only child
 * element is the command.
 */
public final class CommandParser {

	private CommandParser() {
	}

	/**
	 * @return the command, or null when the root, the Rcv element or the command is not one of the
	 *         known ones.
	 * @throws Exception when the text is not well-formed XML, declares a document type, or a
	 *         FileNumber is not a number.
	 */
	public static Command parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With this feature set, the parser throws on any DOCTYPE, so no entity declared inside
		// the text is ever expanded. setFeature itself throws if the JDK's parser does not know
		// the feature, and parse passes that exception on.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		Element rcv = firstChild(root);
		if (rcv == null || !"Rcv".equals(rcv.getTagName())) {
			return null;
		}
		// Only the first element under Rcv is read; any later sibling element is ignored.
		Element command = firstChild(rcv);
		if (command == null) {
			return null;
		}
		String orig = rcv.getAttribute("Orig");
		String name = command.getTagName();

		if ("SG_Visual".equals(root.getTagName())) {
			// The two roots spell the sequence attribute differently, SeqRCV here and SeqRcv
			// below, so each branch reads its own spelling.
			String seq = rcv.getAttribute("SeqRCV");
			if ("Heartbeat".equals(name)) {
				return new SGVisualRcvHeartbeat(orig, seq);
			}
			if ("AutomationQuery".equals(name)) {
				return new SGVisualRcvAutomationQuery(orig, seq);
			}
			if ("SystemInfoUpdate".equals(name)) {
				return new SGVisualRcvSystemInfoUpdate(orig, seq);
			}
		} else if ("VisualVerification".equals(root.getTagName())) {
			String seq = rcv.getAttribute("SeqRcv");
			if ("EventPresent".equals(name)) {
				return new VisualVerificationRcvEventPresent(orig, seq, command.getAttribute("Account"),
						command.getAttribute("Partition"), command.getAttribute("Auxiliary"), command.getAttribute("Unique"));
			}
			if ("Output".equals(name)) {
				return new VisualVerificationRcvOutput(orig, seq, command.getAttribute("Unique"),
						Integer.parseInt(command.getAttribute("FileNumber")), command.getTextContent());
			}
			if ("EventComplete".equals(name)) {
				return new VisualVerificationRcvEventComplete(orig, seq);
			}
		}
		return null;
	}

	/**
	 * Skips text, comment and other non-element nodes, so indentation between tags does not count.
	 * For an Rcv holding a newline, spaces and then <Heartbeat/>, it returns Heartbeat. For an Rcv
	 * holding only text, it returns null.
	 */
	private static Element firstChild(Element parent) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}
}
