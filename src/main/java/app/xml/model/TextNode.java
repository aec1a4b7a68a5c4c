/*
 * A node that carries character data, which getData returns as a String.
 */
package app.xml.model;

public interface TextNode extends Node
{
    public String getData();
}
