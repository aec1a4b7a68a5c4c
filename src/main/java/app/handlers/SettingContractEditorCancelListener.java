/*
 * Click listener that dismisses a ContractEditor.
 */
package app.handlers;

import android.view.View;

import com.lannevio.android.app.ContractEditor;

public final class SettingContractEditorCancelListener implements View.OnClickListener {
    public final int mode;
    public final ContractEditor editor;

    @Override
    public final void onClick(View view) {
        // Every mode, including unknown values, only dismisses the editor. The mode passed to the
        // constructor does not change what a click does.
        switch (mode) {
            case 0: {
                editor.dismiss();
                return;
            }
            case 1: {
                editor.dismiss();
                return;
            }
            default: {
                editor.dismiss();
                return;
            }
        }
    }

    public SettingContractEditorCancelListener(ContractEditor editor, int mode) {
        this.mode = mode;
        this.editor = editor;
    }
}
