package com.iflytek.ui.viewentity;

import com.iflytek.control.dialog.ConfirmDialog;

/**
 * A confirm dialog's listener that only acts on OK: OK tells onDiyRingStatusChanged (with no
 * new status), cancel does nothing.
 */
public interface ICommListener extends ConfirmDialog.ConfirmDialogListener {

	void onDiyRingStatusChanged(String status2);

	@Override
	default void onClickOk() {
		onDiyRingStatusChanged(null);
	}

	@Override
	default void onClickCancel() {
	}
}
