package model;

/**
 * An item a screen lists and lets the user select (BaseActivity.selectItem; ItemToggleClickListener
 * hands one over on a click). The screen that lists such items decides what one holds.
 */
public class ItemData {
}
