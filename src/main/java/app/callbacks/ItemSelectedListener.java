package app.callbacks;

/** Told the index of the list row that was tapped. */
public interface ItemSelectedListener {
    void onItemSelected(Integer index);
}
