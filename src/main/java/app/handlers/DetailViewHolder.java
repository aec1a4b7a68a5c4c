package app.handlers;

import android.widget.TextView;

/**
 * View holder exposing the text views of a detail layout.
 */
public interface DetailViewHolder extends ButtonDialog{
    /**
     * Each getter returns the TextView for one field of the detail layout.
     */
    TextView getHeaderView();
    TextView getSubtitleView();
    TextView getFooterView();
    TextView getNameView();
    TextView getValueView();
    TextView getStatusView();
    TextView getDateView();
    TextView getAmountView();
    TextView getTimeView();
    TextView getNoteView();
}
