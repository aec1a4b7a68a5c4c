/*
 * Click handler that moves the contract at the selected wheel's current index from the dialog's
 * selected list to its available list, then refreshes the dialog. When the selected list is empty
 * the click does nothing.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.ContractSelectionDialog;

public final class MoveToAvailableListener implements View.OnClickListener {
    
    public final ContractSelectionDialog target;
    
    public MoveToAvailableListener(ContractSelectionDialog target) {
        this.target = target;
    }
    
    @Override
    public final void onClick(View v) {
        if (this.target.selectedContracts.size() > 0) {
            this.target.selectedContracts.get(this.target.selectedWheel.getCurrentItem());
            System.out.println( this.target.selectedContracts.get(this.target.selectedWheel.getCurrentItem()) );
            // The item is appended to availableContracts before it is removed, because after
            // removal the same index would point at a different item.
            this.target.availableContracts.add(this.target.selectedContracts.get(this.target.selectedWheel.getCurrentItem()));
            this.target.selectedContracts.remove(this.target.selectedWheel.getCurrentItem());

            this.target.refresh();
        }
    }
}
