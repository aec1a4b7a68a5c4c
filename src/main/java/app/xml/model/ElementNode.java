/*
 * An XML element node that exposes its qualified name and a raw Iterator over its attributes.
 */
package app.xml.model;

import java.util.Iterator;

import app.xml.name.QualifiedName;

public interface ElementNode extends Node
{
    public QualifiedName getName();

    public Iterator getAttributes();
}
