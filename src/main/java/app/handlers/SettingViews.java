/*
 * Accessors for the views of a setting form: title, subtitle, value, hint, unit, range, count,
 * status, detail and error text, plus confirm, cancel and OK buttons and their layouts, on top of
 * ButtonDialog.
 */
package app.handlers;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface SettingViews extends ButtonDialog {
    TextView getTitleView();
    Button getConfirmButton();
    LinearLayout getContainerLayout();
    TextView getValueView();
    TextView getSubtitleView();
    TextView getHintView();
    TextView getUnitView();
    TextView getMinView();
    TextView getMaxView();
    TextView getCurrentView();
    TextView getCountView();
    TextView getStatusView();
    TextView getDetailView();
    LinearLayout getRowLayout();
    Button getCancelButton();
    LinearLayout getButtonLayout();
    Button getOkButton();
    TextView getErrorView();
}
