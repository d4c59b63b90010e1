/*
 * Bottom-anchored menu dialog offering delete and cancel. Its content view is inflated from a
 * layout, and both buttons send their clicks to one onClick, which tells them apart by view
 * identity.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.phoneshow.R;
import com.iflytek.ui.MyApplication;

public final class BottomMenuDialog extends BaseDialog implements View.OnClickListener
{
	private View deleteButton;

	private View cancelButton;

	private DeleteListener listener;

	public BottomMenuDialog(Context context, DeleteListener listener)
	{
		super(context, 8, R.style.dialog_pop_anim);
		this.listener = listener;
		View subView = LayoutInflater.from(MyApplication.getInstance())
				.inflate(com.iflytek.ringdiyclient.R.layout.custombottom_dialog_layout, null);
		deleteButton = subView.findViewById(com.iflytek.ringdiyclient.R.id.delete);
		deleteButton.setOnClickListener(this);
		cancelButton = subView.findViewById(com.iflytek.ringdiyclient.R.id.dlg_cancel);
		cancelButton.setOnClickListener(this);
		setContentView(subView);
	}

	@Override
	public final void onClick(View v)
	{
		// The dialog is dismissed before onDelete runs, so the listener always sees it closed;
		// with a null listener, delete behaves like cancel.
		if (v == deleteButton)
		{
			dismiss();
			if (listener != null)
			{
				listener.onDelete();
			}
		}
		else if (v == cancelButton)
		{
			dismiss();
		}
	}

	public interface DeleteListener
	{
		void onDelete();
	}
}
