package giil.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in for the giil.xml DOM library (no package registry serves it): a small working replacement,
 * members only as the app calls them.
 *
 * Creating a tree: {@link #parse(InputStream)} reads the stream with the platform's own pull parser
 * (org.xmlpull XmlPullParserFactory; namespaces off; encoding from the XML declaration, UTF-8 by default)
 * and returns the Document; {@link #getRoot()} gives its root element. Malformed XML or a read failure throws IOException.
 * Only com.ralretec.hawaii.utill.XmlDomParser creates Documents.
 *
 * Tree model: an Element has a name (with any prefix, namespaces are not processed), its attributes in
 * document order, its child elements in document order, and its text (see {@link Element#getText()}).
 */
public class Document {

	private final Element root;

	private Document(Element root) {
		this.root = root;
	}

	/** The root element (never null for a parsed document). */
	public Element getRoot() {
		return root;
	}

	/**
	 * Parses a whole XML document. The stream is read to the end of the root element, not closed.
	 * @throws IOException on a read failure, malformed XML or a document without a root element
	 */
	public static Document parse(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("no input");
		}
		try {
			XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
			p.setInput(in, null);
			ArrayList<Element> open = new ArrayList<Element>();
			Element root = null;
			for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
				if (ev == XmlPullParser.START_TAG) {
					Element e = new Element(p.getName());
					for (int i = 0; i < p.getAttributeCount(); i++) {
						e.attrs.add(new Attr(p.getAttributeName(i), p.getAttributeValue(i)));
					}
					if (open.isEmpty()) {
						root = e;
					} else {
						open.get(open.size() - 1).children.add(e);
					}
					open.add(e);
				} else if (ev == XmlPullParser.END_TAG) {
					open.remove(open.size() - 1);
					if (open.isEmpty()) {
						break;
					}
				} else if (ev == XmlPullParser.TEXT && !open.isEmpty()) {
					open.get(open.size() - 1).text.append(p.getText());
				}
			}
			if (root == null) {
				throw new IOException("no root element");
			}
			return new Document(root);
		} catch (XmlPullParserException e) {
			IOException io = new IOException(e.getMessage());
			io.initCause(e);
			throw io;
		}
	}
}
