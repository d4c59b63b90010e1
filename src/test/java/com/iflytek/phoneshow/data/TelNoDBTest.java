/*
 * Writes a small TelNo table into the database file that TelNoDB opens under a temporary root. It
 * then checks that findCity fills a TelNoItem's city and type when the item's number is in the
 * table and leaves the city null when it is not.
 */
package com.iflytek.phoneshow.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.TelNoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TelNoDBTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void findCityFillsCityAndTypeOfTheNumberSegment() throws Exception {
        // the one instance keeps the folder of its first use (an earlier test's incoming call): start from none
        ReflectionHelpers.setStaticField(TelNoDB.class, "telNoDB", null);
        FileConstant.setRootFilePath(tmp.getRoot().getAbsolutePath());
        // getDbFilePath is derived from the root, so it must be read after setRootFilePath.
        File dir = new File(FileConstant.getDbFilePath());
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, FileConstant.TEL_NO_DB_FILE_NAME), null);
        // The columns match the fields findCity fills: telCity into the city, telType into the
        // type.
        db.execSQL("CREATE TABLE TelNo (id INTEGER PRIMARY KEY, telNo INTEGER, telCity TEXT, telType INTEGER)");
        db.execSQL("INSERT INTO TelNo (telNo, telCity, telType) VALUES (1391234, '安徽合肥', 1)");
        // The database is closed before TelNoDB.getInstance opens the same file.
        db.close();

        TelNoItem item = new TelNoItem();
        item.setTelNo("1391234");
        TelNoDB.getInstance(RuntimeEnvironment.getApplication()).findCity(item);
        assertEquals("安徽合肥", item.getTelCity());
        assertEquals(1, item.getTelType());

        TelNoItem unknown = new TelNoItem();
        unknown.setTelNo("1300000");
        TelNoDB.getInstance(RuntimeEnvironment.getApplication()).findCity(unknown);
        // 1300000 has no row, so the city stays null.
        assertNull(unknown.getTelCity());
    }
}
