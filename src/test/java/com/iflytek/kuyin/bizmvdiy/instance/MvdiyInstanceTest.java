/*
 * Registers two listeners on the MvdiyInstance singleton that each remove themselves inside
 * exitPage. It then fires onBgmSelected and expects both to have exited and the list to be empty.
 */
package com.iflytek.kuyin.bizmvdiy.instance;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * A chosen background music closes every open choice page, even those that unregister while closing.
 */
public class MvdiyInstanceTest {

    @Test
    public void bgmSelectedExitsEveryOpenPage() {
        final MvdiyInstance instance = MvdiyInstance.getInstance();
        // The singleton may still hold listeners from other tests, which would change both counts.
        instance.listeners.clear();
        final List<String> exited = new ArrayList<>();
        for (final String name : new String[]{"tabs", "column"}) {
            instance.listeners.add(new MvdiyInstance.Listener() {
                @Override
                public void exitPage() {
                    exited.add(name);
                    // Removing itself during the callback checks that onBgmSelected still reaches
                    // the second listener.
                    instance.listeners.remove(this);
                }

                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event) {
                    return false;
                }
            });
        }
        instance.onBgmSelected(null);
        assertEquals(2, exited.size());
        assertEquals(0, instance.listeners.size());
    }
}
