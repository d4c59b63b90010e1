package com.iflytek.control.dialog;

/**
 * 确认框的按钮回调（与 ConfirmDialog.ConfirmDialogListener 相同）。
 */
public interface ConfirmDialogListener extends ConfirmDialog.ConfirmDialogListener {
}
