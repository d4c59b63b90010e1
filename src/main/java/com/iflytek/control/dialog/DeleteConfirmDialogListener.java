/*
 * Callback for the delete choice; DeleteConfirmDialog calls it after closing its popup.
 */
package com.iflytek.control.dialog;

/**
 * 删除确认框里点了“删除”。
 */
public interface DeleteConfirmDialogListener {

    void deleteClicked();
}
