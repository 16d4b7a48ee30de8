package giil.xml;

public class Element {
	public Element getChild(String name) { return null; }
	public ElemList getChildren() { return null; }
	public String getText() { return null; }
	public String getName() { return null; }
	public AttrList getAttributes() { return null; }
	public String getAttributeValue(String name) { return null; }
}
