package com.iflytek.update;

import android.content.DialogInterface;

import com.iflytek.upgrade.UpgradeManager;

/**
 * Watches the dialog that offers a new version; on dismiss it can tell whether the user chose to
 * update.
 */
public abstract class UpdateDialogListener implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    private final UpgradeManager mManager;

    public UpdateDialogListener(UpgradeManager manager) {
        mManager = manager;
    }

    /** True when the user confirmed the update in the dialog. */
    public boolean isUpdateConfirmed() {
        return mManager.updateConfirmed;
    }
}
