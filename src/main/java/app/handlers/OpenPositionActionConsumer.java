/*
 * Per-view and per-row actions for the open-position list, chosen by mode. Modes 0 and 1 attach
 * click listeners to a view, using modes 2 and 3 of OpenPositionClickListener. Mode 2 and the
 * default mode handle a tapped PositionItem. In selection mode they toggle its checked state in
 * the adapter: mode 2 allows only one checked row, and the default mode allows several. Outside
 * selection mode, both send request 33 with dealExtras.
 */
package app.handlers;

import android.os.Bundle;
import android.view.View;

import com.lannevio.android.app.OpenPositionAdapter;
import com.lannevio.android.app.OpenPositionListActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import app.format.ArcFourState;
import app.model.Position;

public final class OpenPositionActionConsumer implements Consumer {
    public final int mode;
    public final OpenPositionListActivity activity;

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0: {
                OpenPositionListActivity host = this.activity;
                View threeDotsToggleView = (View) obj;
                // OpenPositionClickListener mode 2 clears hasSelection and posts a refresh when a
                // selection exists.
                threeDotsToggleView.setOnClickListener(new OpenPositionClickListener(host, 2));
                return;
            }
            case 1: {
                OpenPositionListActivity host = this.activity;
                View threeDotsEditView = (View) obj;
                // OpenPositionClickListener's default branch, reached by mode 3, checks every row.
                threeDotsEditView.setOnClickListener(new OpenPositionClickListener(host, 3));
                return;
            }
            case 2: {
                OpenPositionListActivity host = this.activity;
                PositionItem item = (PositionItem) obj;
                Integer id = item.position.id;
                OpenPositionAdapter adapter = host.adapter;
                // checkedStates must already hold an entry for the id. get(...).booleanValue()
                // unboxes it, and a missing key throws NullPointerException.
                if (adapter.selectionMode) {
                    // Single selection: clear every other entry before toggling this one
                    for (Map.Entry<Integer, Boolean> entry : adapter.checkedStates.entrySet()) {
                        // Example: with states {1: true, 2: false}, a tap on 2 sets 1 to false and
                        // then flips 2 to true, leaving only 2 checked. Tapping the checked row
                        // again unchecks it and leaves none checked.
                        if (entry.getKey().compareTo(id) != 0) {
                            entry.setValue(Boolean.FALSE);
                        }
                    }
                    HashMap<Integer, Boolean> checkedStates = host.adapter.checkedStates;
                    checkedStates.put(id, !checkedStates.get(id).booleanValue());
                    // Redraws the rows so the changed checkboxes show.
                    host.adapter.notifyDataSetChanged();
                    return;
                }
                // Outside selection mode, the tapped id becomes the product group before request
                // 33 (the deal page for it, offering the deals of its contract and side) is sent.
                host.app.setProductGroup(id);
                ArcFourState.sendRequest(host.messenger, host.replyTo, 33, dealExtras(item.position));
                return;
            }
            default: {
                OpenPositionListActivity host = this.activity;
                PositionItem item = (PositionItem) obj;
                Integer id = item.position.id;
                OpenPositionAdapter adapter = host.adapter;
                if (adapter.selectionMode) {
                    HashMap<Integer, Boolean> checkedStates = adapter.checkedStates;
                    // Multi-select: only this row flips. With {1: true, 2: false}, tapping 2 gives
                    // {1: true, 2: true}.
                    checkedStates.put(id, !checkedStates.get(id).booleanValue());
                    host.adapter.notifyDataSetChanged();
                    return;
                }
                host.app.setProductGroup(id);
                ArcFourState.sendRequest(host.messenger, host.replyTo, 33, dealExtras(item.position));
                return;
            }
        }
    }

    /** The deal page's extras: the deals of the position's contract and side. */
    static Bundle dealExtras(Position position) {
        Bundle extras = new Bundle();
        extras.putBoolean("showAllPosition", false);
        extras.putString("contract", position.quote.name);
        extras.putBoolean("isBuy", position.isBuy);
        return extras;
    }

    public OpenPositionActionConsumer(OpenPositionListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
