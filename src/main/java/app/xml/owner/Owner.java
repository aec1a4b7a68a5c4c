package app.xml.owner;

/** The document an XML node belongs to. */
public interface Owner {
}
