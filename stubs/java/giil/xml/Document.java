package giil.xml;

public class Document {
}
