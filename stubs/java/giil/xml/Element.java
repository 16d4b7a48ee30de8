package giil.xml;

/**
 * Stand-in for giil.xml.Element (see Document): one element of a parsed tree.
 */
public class Element {

	private final String name;
	final StringBuilder text = new StringBuilder();
	final AttrList attrs = new AttrList();
	final ElemList children = new ElemList();

	Element(String name) {
		this.name = name;
	}

	/** The tag name as written. */
	public String getName() {
		return name;
	}

	/**
	 * The element's own text: its direct text and CDATA pieces joined, entities resolved, unchanged
	 * otherwise (text inside child elements is not included). "" when there is none.
	 */
	public String getText() {
		return text.toString();
	}

	/** The first child element with this name, or null. */
	public Element getChild(String name) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i).getName().equals(name)) {
				return children.get(i);
			}
		}
		return null;
	}

	/** The child elements in document order (never null). */
	public ElemList getChildren() {
		return children;
	}

	/** The attributes in document order (never null). */
	public AttrList getAttributes() {
		return attrs;
	}

	/** The value of the named attribute, or null if the element has none of that name. */
	public String getAttributeValue(String name) {
		for (int i = 0; i < attrs.size(); i++) {
			if (attrs.get(i).getName().equals(name)) {
				return attrs.get(i).getValue();
			}
		}
		return null;
	}
}
