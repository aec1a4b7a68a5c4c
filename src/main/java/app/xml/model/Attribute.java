/*
 * An XML node that has a qualified name and a string value.
 */
package app.xml.model;

import app.xml.name.QualifiedName;

public interface Attribute extends Node
{
    public QualifiedName getName();

    public String getValue();
}
