/* Stand-in for the org.json XML converter used by this app: turns XML text into a JSONObject. Not the library's code. */
package org.json;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Conversion rules: each element becomes a member named after its tag; attributes become
 * members of the element's object; text becomes a "content" member, or the element's whole
 * value when it has neither attributes nor child elements; an empty element is "". Repeated
 * names collect into a JSONArray. Text that looks like a number, true, false or null becomes
 * that value. The XML declaration, a simple DOCTYPE and comments are skipped.
 */
public class XML {

	private static final Pattern DECLARATION = Pattern.compile("<\\?.*?\\?>", Pattern.DOTALL);
	private static final Pattern DOCTYPE = Pattern.compile("<!DOCTYPE[^>\\[]*(\\[[^\\]]*\\])?\\s*>",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern INTEGER = Pattern.compile("-?(0|[1-9][0-9]*)");
	private static final Pattern DECIMAL = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");
	private static final String WRAPPER = "xml-to-json-root";

	private XML() {
	}

	public static JSONObject toJSONObject(String string) throws JSONException {
		if (string == null) {
			throw new JSONException("XML text is null");
		}
		String body = DOCTYPE.matcher(DECLARATION.matcher(string).replaceAll("")).replaceFirst("");
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(false);
			factory.setValidating(false);
			factory.setIgnoringComments(true);
			factory.setCoalescing(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new ErrorHandler() {
				@Override
				public void warning(SAXParseException e) {
				}

				@Override
				public void error(SAXParseException e) throws SAXException {
					throw e;
				}

				@Override
				public void fatalError(SAXParseException e) throws SAXException {
					throw e;
				}
			});
			// A wrapper element allows several top-level elements, as the text may have.
			document = builder.parse(new InputSource(new StringReader("<" + WRAPPER + ">" + body + "</" + WRAPPER + ">")));
		} catch (ParserConfigurationException e) {
			throw new JSONException("XML parser unavailable: " + e.getMessage());
		} catch (SAXException e) {
			throw new JSONException("Malformed XML: " + e.getMessage());
		} catch (IOException e) {
			throw new JSONException("Unreadable XML: " + e.getMessage());
		}
		JSONObject result = new JSONObject();
		addChildren(result, document.getDocumentElement());
		return result;
	}

	/** Adds the child elements and text of element to target. */
	private static void addChildren(JSONObject target, Element element) throws JSONException {
		NodeList children = element.getChildNodes();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			short type = child.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
				continue;
			}
			flushText(target, text);
			if (type == Node.ELEMENT_NODE) {
				Element childElement = (Element) child;
				target.accumulate(childElement.getTagName(), convert(childElement));
			}
		}
		flushText(target, text);
	}

	private static void flushText(JSONObject target, StringBuilder text) throws JSONException {
		String content = text.toString().trim();
		text.setLength(0);
		if (content.length() > 0) {
			target.accumulate("content", stringToValue(content));
		}
	}

	private static Object convert(Element element) throws JSONException {
		JSONObject object = new JSONObject();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			object.accumulate(attribute.getNodeName(), stringToValue(attribute.getNodeValue()));
		}
		addChildren(object, element);
		if (object.length() == 0) {
			return "";
		}
		if (attributes.getLength() == 0 && object.length() == 1 && object.has("content")
				&& !hasChildElements(element)) {
			return object.get("content");
		}
		return object;
	}

	private static boolean hasChildElements(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
				return true;
			}
		}
		return false;
	}

	private static Object stringToValue(String string) {
		if (string.length() == 0) {
			return string;
		}
		if ("true".equalsIgnoreCase(string)) {
			return Boolean.TRUE;
		}
		if ("false".equalsIgnoreCase(string)) {
			return Boolean.FALSE;
		}
		if ("null".equalsIgnoreCase(string)) {
			return JSONObject.NULL;
		}
		try {
			if (INTEGER.matcher(string).matches()) {
				long value = Long.parseLong(string);
				if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
					return Integer.valueOf((int) value);
				}
				return Long.valueOf(value);
			}
			if (DECIMAL.matcher(string).matches()) {
				double value = Double.parseDouble(string);
				if (!Double.isInfinite(value) && !Double.isNaN(value)) {
					return Double.valueOf(value);
				}
			}
		} catch (NumberFormatException e) {
			// too long for a long: keep the text
		}
		return string;
	}
}
