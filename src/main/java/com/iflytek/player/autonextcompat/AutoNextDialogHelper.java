package com.iflytek.player.autonextcompat;

import android.content.Context;

/**
 * Asks, when auto-play-next reaches a mobile network, whether to go on playing; the answer goes
 * to the controller (continueState, continuePlay).
 */
public final class AutoNextDialogHelper
{
    private AutoNextDialogHelper()
    {
    }

    public static void show(Context context, PlayerController2 controller)
    {
        PlayContinueDialog.showContinueDialog(context, controller);
    }

    public static void showConfirmDialog(Context context, PlayerController2 controller)
    {
        show(context, controller);
    }

    public static void showContinuallyPlayDialog(Context context, PlayerController2 controller)
    {
        show(context, controller);
    }

    public static void showPhoneNetDialog(Context context, PlayerController2 controller)
    {
        show(context, controller);
    }
}
