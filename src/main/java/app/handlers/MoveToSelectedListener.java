/*
 * Click handler that moves the contract at the available wheel's current index from the dialog's
 * available list to its selected list, then refreshes the dialog. When the available list is empty
 * the click does nothing.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.ContractSelectionDialog;

public final class MoveToSelectedListener implements View.OnClickListener {
    
    public final ContractSelectionDialog target;
    
    public MoveToSelectedListener(ContractSelectionDialog target) {
        this.target = target;
    }
    
    @Override
    public final void onClick(View v) {
        if (this.target.availableContracts.size() > 0) {
            this.target.availableContracts.get(this.target.availableWheel.getCurrentItem());
            System.out.println( this.target.availableContracts.get(this.target.availableWheel.getCurrentItem()) );
            // The item is appended to selectedContracts before it is removed, because after
            // removal the same index would point at a different item.
            this.target.selectedContracts.add(this.target.availableContracts.get(this.target.availableWheel.getCurrentItem()));
            this.target.availableContracts.remove(this.target.availableWheel.getCurrentItem());

            this.target.refresh();
        }
    }
}
