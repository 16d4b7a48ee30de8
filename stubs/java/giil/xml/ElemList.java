package giil.xml;

import java.util.ArrayList;

/**
 * Stand-in for giil.xml.ElemList (see Document): the child elements of one element, in document order.
 */
public class ElemList {

	private final ArrayList<Element> items = new ArrayList<Element>();

	ElemList() {
	}

	void add(Element e) {
		items.add(e);
	}

	public int size() {
		return items.size();
	}

	/** The i-th element (0-based); IndexOutOfBoundsException outside 0..size()-1. */
	public Element get(int i) {
		return items.get(i);
	}
}
