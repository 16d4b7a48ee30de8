package giil.xml;

/**
 * Stand-in for the attribute entry of giil.xml.AttrList (see Document): a name and its value.
 */
public class Attr {

	private final String name;
	private final String value;

	Attr(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
