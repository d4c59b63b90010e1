/*
 * Checks that PhoneNumberLocManager.initTelNoDB unpacks the bundled archive into the number
 * database file and removes the archive, and how getSegment derives the number-segment key.
 */
package com.iflytek.phoneshow.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.phoneshow.constant.FileConstant;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberLocManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void bundledArchiveIsUnpackedIntoTheNumberDatabase() throws Exception {
        FileConstant.setRootFilePath(tmp.getRoot().getAbsolutePath());
        // Both paths lie in the database folder under the temporary root set just above.
        File db = new File(FileConstant.getDbFilePath(), FileConstant.TEL_NO_DB_FILE_NAME);
        File archive = new File(FileConstant.getDbFilePath(), FileConstant.TEL_NO_DB_ZIP_FILE_NAME);

        // initTelNoDB can return before the unpacking is done, so the loop below waits for it.
        PhoneNumberLocManager.getInstance(RuntimeEnvironment.getApplication()).initTelNoDB();
        long end = System.currentTimeMillis() + 10000;
        // Checks every 50 ms for up to 10 s. The loop ends early once the archive is gone and the
        // database file exists, and the asserts then show which condition failed.
        while ((archive.exists() || !db.isFile()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertTrue(db.isFile());
        assertFalse(archive.exists());
        SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        // Selecting the three columns fails in SQLite if the TelNo table or any of those columns
        // is missing.
        Cursor c = sqlite.rawQuery("select telNo, telCity, telType from TelNo", null);
        assertTrue(c.getColumnCount() == 3);
        c.close();
        sqlite.close();
    }

    /** The number-segment key is the first seven digits, after the 86 country code is dropped. */
    @Test
    public void segmentIsFirstSevenDigitsWithoutCountryCode() {
        assertEquals("1380551", PhoneNumberLocManager.getSegment("+86 138-0551-2345"));
        assertEquals("1380551", PhoneNumberLocManager.getSegment("13805512345"));
        // A number too short to give seven digits has no segment.
        assertNull(PhoneNumberLocManager.getSegment("10086"));
    }
}
