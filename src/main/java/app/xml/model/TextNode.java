package app.xml.model;

/**
 * A text node whose character content is returned by getData.
 */
public interface TextNode extends Node2
{
    public String getData();
}
