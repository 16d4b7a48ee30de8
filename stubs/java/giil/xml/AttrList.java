package giil.xml;

public class AttrList {
	public int size() { return 0; }
	public Attr get(int i) { return null; }

	public static class Attr {
		public String getName() { return null; }
		public String getValue() { return null; }
	}
}
