package app.handlers;

import android.view.View;

import com.lannevio.android.app.ContractEditor;
import com.lannevio.android.app.SettingContractActivity;

/**
 * Every mode only dismisses the editor and leaves the selection as it was, so this acts as a
 * cancel. The mode value changes nothing in behaviour.
 */
public final class SettingContractEditorCancelListener implements View.OnClickListener {
    public final int mode;
    public final ContractEditor editor;

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ContractEditor input = editor;
                int defaultMode = SettingContractActivity.DEFAULT_MODE;
                input.dismiss();
                return;
            }
            case 1: {
                ContractEditor input = editor;
                int defaultMode = SettingContractActivity.DEFAULT_MODE;
                input.dismiss();
                return;
            }
            default: {
                ContractEditor input = editor;
                int defaultMode = SettingContractActivity.DEFAULT_MODE;
                input.dismiss();
                return;
            }
        }
    }

    public SettingContractEditorCancelListener(ContractEditor editor, int mode) {
        this.mode = mode;
        this.editor = editor;
    }
}
