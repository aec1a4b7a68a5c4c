/*
 * Updates a wheel picker's display whenever a wheel changes. It refreshes the panel from its
 * current value, then writes the formatted value, leaving the old text in place when the formatter
 * returns null.
 */
package app.handlers;

import app.wheel.WheelChangeCallback;
import com.lannevio.android.app.WheelPicker;
import com.lannevio.android.app.widget.wheel.WheelView;

public final class WheelPickerListener2 implements WheelChangeCallback
{
  public final WheelPicker wheelPanel;
  public WheelPickerListener2(WheelPicker wheelPanel)
  {
    this.wheelPanel = wheelPanel;
  }

  @Override
  public final void onChanged()
  {
    WheelView firstWheel = wheelPanel.wheels[0], secondWheel = wheelPanel.wheels[1];
    wheelPanel.refresh(wheelPanel.current);
    String el = wheelPanel.formatValue();
    if (el == null) return;
    wheelPanel.display.setText(el);
  }
}
