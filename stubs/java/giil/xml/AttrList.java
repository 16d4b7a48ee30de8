package giil.xml;

import java.util.ArrayList;

/**
 * Stand-in for giil.xml.AttrList (see Document): the attributes of one element, in document order.
 */
public class AttrList {

	private final ArrayList<Attr> items = new ArrayList<Attr>();

	AttrList() {
	}

	void add(Attr a) {
		items.add(a);
	}

	public int size() {
		return items.size();
	}

	/** The i-th attribute (0-based); IndexOutOfBoundsException outside 0..size()-1. */
	public Attr get(int i) {
		return items.get(i);
	}
}
