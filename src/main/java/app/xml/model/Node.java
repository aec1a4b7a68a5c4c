/*
 * Base node type: it offers kind checks, conversions to the text and element views, and the node's
 * Owner.
 */
package app.xml.model;

import app.xml.owner.Owner;

public interface Node
{
    boolean isAttribute();

    boolean isText();

    TextNode asText();

    boolean isElement();

    ElementNode asElement();

    Owner getOwner();
}
