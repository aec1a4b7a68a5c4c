package app.xml.name;

/** The name of an XML element or attribute. */
public interface QualifiedName {
}
