/*
 * Shows a short, centered custom toast welcoming the user by the app name. The static method needs
 * no instance, so INSTANCE is not used by it.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.databinding.BizUserNewUserWelcomeLayoutBinding;

import java.util.Arrays;

public final class NewUserToast {
    public static final NewUserToast INSTANCE = new NewUserToast();

    private NewUserToast() {
    }

    public static final void showWelcomeToast(Context context) {
        Toast toast = new Toast(context);
        BizUserNewUserWelcomeLayoutBinding binding = BizUserNewUserWelcomeLayoutBinding.inflate(LayoutInflater.from(context));
        TextView textView = binding.welcomeTv;
        // Copying a one-element array to length 1 just passes the app name as the only format
        // argument, giving 欢迎来到 followed by that name.
        String format = String.format("欢迎来到%s", Arrays.copyOf(new Object[]{context.getString(R.string.app_name)}, 1));
        textView.setText(format);
        toast.setView(binding.getRoot());
        // The toast shows briefly in the middle of the screen.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
