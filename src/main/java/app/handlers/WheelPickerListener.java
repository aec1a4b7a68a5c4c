/*
 * Keeps a wheel picker's display in step with its wheels. On each change it refreshes the panel
 * with its current value, then shows the formatted value; if formatting yields null, the text
 * stays unchanged.
 */
package app.handlers;

import app.wheel.WheelChangeCallback;
import com.lannevio.android.app.WheelPicker;
import com.lannevio.android.app.widget.wheel.WheelView;

public final class WheelPickerListener implements WheelChangeCallback
{
  public final WheelPicker wheelPanel;
  public WheelPickerListener(WheelPicker wheelPanel)
  {
    this.wheelPanel = wheelPanel;
  }

  @Override
  public final void onChanged()
  {
    WheelView firstWheel = wheelPanel.wheels[0], secondWheel = wheelPanel.wheels[1];
    wheelPanel.refresh(wheelPanel.current);
    String value = wheelPanel.formatValue();
    if (value == null) return;
    wheelPanel.display.setText(value);
  }
}
