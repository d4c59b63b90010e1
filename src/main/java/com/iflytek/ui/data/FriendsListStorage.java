package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of friends kept in a file of the app's own (the friends pages keep there the friends
 * already known as registered, to tell the new ones).
 */
public final class FriendsListStorage {

    private FriendsListStorage() {
    }

    /** The list kept in fileName, or null when there is none or it cannot be read. */
    @SuppressWarnings("unchecked")
    public static List<WeiboFriend> readList(Context context, String fileName) {
        if (context == null || fileName == null || !context.getFileStreamPath(fileName).exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fileIn = null;
        try {
            fileIn = context.openFileInput(fileName);
            in = new ObjectInputStream(fileIn);
            Object list = in.readObject();
            return list instanceof List ? (List<WeiboFriend>) list : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Keeps list in fileName, in place of what it held. */
    public static void writeList(List<WeiboFriend> list, Context context, String fileName) throws IOException {
        ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
        try {
            out.writeObject(list == null ? new ArrayList<WeiboFriend>() : new ArrayList<WeiboFriend>(list));
        } finally {
            out.close();
        }
    }
}
