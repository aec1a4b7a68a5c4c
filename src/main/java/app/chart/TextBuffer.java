/*
 * Pairs a string queue with a fixed 16384-character array, with length starting at zero.
 */
package app.chart;

import java.util.LinkedList;

public final class TextBuffer
{
    // Constructor
    public TextBuffer()
    {
        queue = new LinkedList<String>();
        buffer = new char[16384];
    }

    // Members
    public int length;
    public char buffer[];
    public LinkedList<String> queue;
}
