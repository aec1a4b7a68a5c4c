package com.lannevio.android.app;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.lannevio.android.app.widget.wheel.WheelView;

import java.util.List;

import app.handlers.MoveToAvailableListener;
import app.handlers.MoveToSelectedListener;
import app.wheel.ArrayWheelAdapter;

/**
 * Picks some contracts out of a list: a wheel of the available contracts, a wheel of the selected
 * ones and a button between them for each direction (MoveToSelectedListener, MoveToAvailableListener).
 * The lists are the caller's and change in place; the owner wires confirmButton / cancelButton.
 */
public class ContractSelectionDialog extends PickerPanel {
    public final List<String> availableContracts, selectedContracts;
    public final WheelView availableWheel, selectedWheel;

    public ContractSelectionDialog(Context context, View anchor, List<String> availableContracts,
            List<String> selectedContracts) {
        super(context, anchor);
        this.availableContracts = availableContracts;
        this.selectedContracts = selectedContracts;
        availableWheel = new WheelView(context);
        availableWheel.setViewAdapter(new ArrayWheelAdapter(context, new String[0]));
        selectedWheel = new WheelView(context);
        selectedWheel.setViewAdapter(new ArrayWheelAdapter(context, new String[0]));
        Button toSelected = new Button(context);
        toSelected.setText(">");
        toSelected.setOnClickListener(new MoveToSelectedListener(this));
        Button toAvailable = new Button(context);
        toAvailable.setText("<");
        toAvailable.setOnClickListener(new MoveToAvailableListener(this));
        content.addView(availableWheel);
        content.addView(toSelected);
        content.addView(toAvailable);
        content.addView(selectedWheel);
        refresh();
    }

    /** Shows the lists as they are now on the two wheels. */
    public void refresh() {
        availableWheel.getViewAdapter().setItems(availableContracts.toArray(new String[0]));
        selectedWheel.getViewAdapter().setItems(selectedContracts.toArray(new String[0]));
    }
}
