package app.format;

/** A list cell value that MapListAdapter draws as highlighted text. */
public class HighlightText {
}
