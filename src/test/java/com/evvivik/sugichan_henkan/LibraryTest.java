/*
 * Checks three helpers under Robolectric: padding of strings to a width by StringFormat, the pixel
 * scaling of UIUtility at a fixed display density, and the database ZippaDatabaseHelper opens with
 * its Result table.
 */
package com.evvivik.sugichan_henkan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvivik.lib.comm.StringFormat;
import com.evvivik.lib.comm.UIUtility;
import com.evvivik.sugichan_henkan.dao.ZippaDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void stringFormatPadsToAByteLengthRightOrLeft() {
		// format pads on the right and formatr on the left, both to width 8. The two-argument
		// constructor's '-' becomes the fill, giving "a--" for width 3.
		assertEquals("abc     ", new StringFormat().format("abc", 8));
		assertEquals("     abc", new StringFormat().formatr("abc", 8));
		assertEquals("a--", new StringFormat(3, '-').format("a", 3));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void px2DipScalesByTheDisplaysScaledDensity() {
		// Under the xhdpi qualifier the density is 2, so the expected 20 for 10 shows that px2Dip
		// multiplies by it.
		MainActivity activity = Screens.start(MainActivity.class, Screens.launcher());
		assertEquals(20f, UIUtility.px2Dip(activity, 10f), 0.001f);
	}

	@Test
	public void zippaDatabaseHelperCreatesSampleDbWithItsResultTable() {
		SQLiteDatabase db = new ZippaDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// The file name ends in sample.db. A row put into Result by zipcode is read back through a
		// parameterised query.
		assertTrue(db.getPath().endsWith("sample.db"));
		ContentValues row = new ContentValues();
		row.put("zipcode", "1000001");
		row.put("prefecture", "東京都");
		db.insert("Result", null, row);
		Cursor c = db.rawQuery("SELECT prefecture FROM Result WHERE zipcode=?", new String[] { "1000001" });
		assertTrue(c.moveToFirst());
		assertEquals("東京都", c.getString(0));
	}
}
