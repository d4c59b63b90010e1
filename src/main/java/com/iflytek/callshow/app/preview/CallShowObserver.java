/*
 * Turns integer commands from an observed source into call actions. Code 1 starts the phone-state
 * timer and answers the ringing call. Code 2 removes the current overlay window and ends the call.
 * Code 3 only removes the overlay, and any other integer is ignored.
 */
package com.iflytek.callshow.app.preview;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.service.CallShowService;
import com.iflytek.callshow.utils.PhoneUtils;
import com.iflytek.callshow.utils.SystemAlertWindowManager;

import java.util.Observable;
import java.util.Observer;

public class CallShowObserver extends Observable implements Observer {
    
    private final static int ANSWER_CALL = 1;
    private final static int END_CALL = 2;
    private final static int HIDE_WINDOW = 3;

    @Override
    public void update(Observable observable, Object data) {
        // The argument is unboxed before the switch, so a null argument throws
        // NullPointerException and a non-Integer throws ClassCastException.
        switch ((Integer) data) {
        case ANSWER_CALL:
            CallShowService.startPhoneStateTimer();
            PhoneUtils.answerRingingCall(CallShowApplication
                    .getInstance().getApplication());
            break;
        case END_CALL:
            // The overlay is removed before the call is ended, so the window is gone whatever
            // endCall does.
            SystemAlertWindowManager
                    .removeCurrentView(CallShowApplication
                            .getInstance()
                            .getApplication()
                            .getApplicationContext());
            PhoneUtils.endCall(CallShowApplication.getInstance()
                    .getApplication());
            break;
        case HIDE_WINDOW:
            SystemAlertWindowManager
                    .removeCurrentView(CallShowApplication
                            .getInstance()
                            .getApplication()
                            .getApplicationContext());
            break;
        default:
            break;
        }
    }

}
