package com.iflytek.kuyin.bizmine.generated.callback;

/**
 * Click listener that a binding creates for each clickable view of its layout: a click is handed
 * back to the binding together with the view's source id.
 */
public final class OnClickListener implements android.view.View.OnClickListener {

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0);
    }

    final Listener mListener;
    final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }
}
