/*
 * A plain JUnit test, with no Robolectric runner, of two static helpers on LocalAudioPresenter
 * over a two-item list. filter matches the query against title or singer regardless of case and
 * despite the leading space in " morning", and an empty query keeps both items. addUnlisted
 * appends only files whose path is not already listed.
 */
package com.iflytek.kuyin.bizringbase.impl.localaudio;

import static org.junit.Assert.assertEquals;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocalAudioPresenterTest {

    @Test
    public void searchMatchesTitleOrSingerAndDeepScanAddsOnlyUnlistedFiles() {
        List<LocalAudioInfo> infos = new ArrayList<>();
        infos.add(new LocalAudioInfo("1", "Morning Song", "Anna", "/music/a.mp3", 1000, 10));
        infos.add(new LocalAudioInfo("2", "夜曲", "Bob", "/music/b.mp3", 1000, 10));

        assertEquals(1, LocalAudioPresenter.filter(infos, " morning").size());
        assertEquals("2", LocalAudioPresenter.filter(infos, "bob").get(0).mId);
        assertEquals(2, LocalAudioPresenter.filter(infos, "").size());

        // a.mp3 is already listed, so only c.m4a is appended, titled with its file name minus the
        // extension: "c".
        LocalAudioPresenter.addUnlisted(infos, Arrays.asList(new File("/music/a.mp3"), new File("/music/c.m4a")));
        assertEquals(3, infos.size());
        assertEquals("c", infos.get(2).mTitle);
    }
}
