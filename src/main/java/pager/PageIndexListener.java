package pager;

/** Told when a PageSlider shows another page; by default it does nothing. */
public interface PageIndexListener {
	default void onIndexChanged(int index) {
	}
}
