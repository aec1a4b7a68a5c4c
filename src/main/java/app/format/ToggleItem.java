package app.format;

/** A list cell value that MapListAdapter draws as a hidden ToggleButton. */
public class ToggleItem {
}
