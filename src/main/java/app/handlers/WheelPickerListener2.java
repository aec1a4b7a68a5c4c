package app.handlers;

import app.widget.WheelChangeCallback;
import com.lannevio.android.app.WheelPanel;
import com.lannevio.android.app.widget.wheel.WheelView;

public final class WheelPickerListener2 implements WheelChangeCallback
{
  public final WheelPanel wheelPanel;
  public WheelPickerListener2(WheelPanel wheelPanel)
  {
    this.wheelPanel = wheelPanel;
  }

  @Override
  public final void onWheelChanged()
  {
    WheelView firstWheel = wheelPanel.wheels[0], secondWheel = wheelPanel.wheels[1];
    wheelPanel.selectItem(wheelPanel.index);
    String el = wheelPanel.currentValue();
    if (el == null) return;
    wheelPanel.label.setText(el);
  }
}
