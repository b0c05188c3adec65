/*
 * Stores favourite and saved records in two tables of a version 1 SQLite database and turns each
 * table into a display list. Membership checks scan every row for a matching id. The two list
 * readers share biosList and alternateAdSlot with insertAdSlot: they reset both, append each row
 * as a type 1 record, and let insertAdSlot mix in placeholder records of types 2 and 3.
 */
package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import model.StatusRecord;

/**
 * The favourite and saved tables share one schema. bios_id holds the record id as text, bios
 * holds the text, and language holds the language name.
 */
public class BiosDatabase extends SQLiteOpenHelper {
	/**
	 * Each list reader replaces this with a new list, so a list returned earlier is not changed by
	 * the next call.
	 */
	ArrayList<StatusRecord> biosList = new ArrayList<StatusRecord>();
	boolean alternateAdSlot = true;
	public BiosDatabase(Context context) {
		// The version is 1 and onUpgrade is empty, so raising the version would leave the old
		// tables as they are.
		super(context, "bios.db", null, 1);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table favourite" +
				"(id integer primary key autoincrement, bios_id text, bios text, language text)");
		db.execSQL("create table saved" +
				"(id integer primary key autoincrement, bios_id text, bios text, language text)");
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Inserts without checking for an existing row. toggleFavourite checks first, but a direct
	 * call can store two rows for one id.
	 */
	public void addFavourite(StatusRecord bios) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bios_id", bios.getId());
		values.put("bios", bios.getText());
		values.put("language", bios.getLanguage());
		db.insert("favourite", null, values);
	}
	
	public void addSaved(StatusRecord bios) {
		// Removing first keeps one row per id and gives the new row the highest autoincrement id,
		// so a re-saved record moves to the top of getSavedBios.
		if(isSaved(bios)) {
				removeSaved(bios);
		}
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("bios_id", bios.getId());
		values.put("bios", bios.getText());
		values.put("language", bios.getLanguage());
		db.insert("saved", null, values);
	}
	
	public boolean isFavourite(StatusRecord bios) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM favourite", null);
		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					// Compares column 1 (bios_id) as text against the id, scanning every row
					// until a match.
					if(cursor.getString(1).equalsIgnoreCase(""+bios.getId())) {
						cursor.close();
						return true;
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return false;
	}
	
	// Inserts an ad placeholder at the first span position and then every fifth item, alternating types 2 and 3
	private void insertAdSlot() {
		// Runs after every append, so placeholders count toward the size. A record that makes the
		// size 5 adds a placeholder, giving 6; the next is added when records bring the size to
		// 10. A size equal to defaultSpan takes the first branch and does not flip the
		// alternation.
		if(biosList.size() == AdConfig.defaultSpan) {
			biosList.add(new StatusRecord(2));
		} else if(biosList.size() > 3 && biosList.size() % 5 == 0) {
			if(alternateAdSlot) {
				biosList.add(new StatusRecord(2));	
			} else {
				biosList.add(new StatusRecord(3));	
			}
			alternateAdSlot = !alternateAdSlot;
		}
	}
	
	public boolean isSaved(StatusRecord bios) {
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM saved", null);
		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					if(cursor.getString(1).equalsIgnoreCase(""+bios.getId())) {
						cursor.close();
						return true;
					}
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return false;
	}
	
	public void removeFavourite(StatusRecord bios) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Deletes every row with this id, so duplicate favourites go together. Errors are
			// printed, not thrown.
			db.delete("favourite", "bios_id=?", new String[] { "" + bios.getId() });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void removeSaved(StatusRecord bios) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("saved", "bios_id=?", new String[] { "" + bios.getId() });
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void toggleFavourite(StatusRecord favourite) {
		if(isFavourite(favourite)) {
			removeFavourite(favourite);
		} else {
			addFavourite(favourite);
		}
	}
	
	public ArrayList<StatusRecord> getFavouriteBios() {
		SQLiteDatabase db = this.getReadableDatabase();
		biosList = new ArrayList<StatusRecord>();
		// Reset to false, so the first fifth-position placeholder is type 3 and the next is type
		// 2.
		alternateAdSlot = false;
		Cursor cursor = db.rawQuery("SELECT * FROM favourite ORDER BY id DESC",
				null);
		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					StatusRecord bios = new StatusRecord();
					// bios_id is parsed back to an int, so a non-numeric value throws
					// NumberFormatException here.
					bios.setId(Integer.parseInt((cursor.getString(1))));
					bios.setText((cursor.getString(2)));
					bios.setLanguage((cursor.getString(3)));
					bios.setType(1);
					bios.setFavourite(true);
					biosList.add(bios);
					insertAdSlot();
				} while (cursor.moveToNext());
			}
			// A table that has rows but gives fewer than defaultSpan entries gets one type 2
			// placeholder at the end. An empty table returns an empty list.
			if(biosList.size() < AdConfig.defaultSpan) {
				biosList.add(new StatusRecord(2));
			}
		}
		cursor.close();

		return biosList;
	}
	
	public ArrayList<StatusRecord> getSavedBios() {
		SQLiteDatabase db = this.getReadableDatabase();
		biosList = new ArrayList<StatusRecord>();
		alternateAdSlot = false;
		Cursor cursor = db.rawQuery("SELECT * FROM saved ORDER BY id DESC",
				null);
		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					StatusRecord bios = new StatusRecord();
					bios.setId(Integer.parseInt((cursor.getString(1))));
					bios.setText((cursor.getString(2)));
					bios.setLanguage((cursor.getString(3)));
					bios.setType(1);
					// Saved records are not marked favourite, unlike favourites.
					biosList.add(bios);
					insertAdSlot();
				} while (cursor.moveToNext());
			}
			if(biosList.size() < AdConfig.defaultSpan) {
				biosList.add(new StatusRecord(2));
			}
		}
		cursor.close();

		return biosList;
	}

}
