package giil.xml;

public class ElemList {
	public int size() { return 0; }
	public Element get(int i) { return null; }
}
