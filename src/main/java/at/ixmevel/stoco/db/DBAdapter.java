/*
 * Keeps the app's local SQLite store of Standplatz rows, their containers and types, Bewertung
 * data (a BEWERTUNGSKOPF row with BEWERTUNGSPOS rows linked to containers through
 * STOC_MATCH_BWPCON), settings and local key counters, and maps rows to the objects and list rows
 * the screens use. open() must run first: it sets the shared sqlite handle every other method
 * uses, while the nested DatenbankHelper builds the schema from createSql and turns on foreign
 * keys. Those keys use 'restrict' rules, which is why each delete method removes link rows and
 * children before their parents. New local rows get negative ids from getKey; getPkData collects
 * them, and setPkData applies the server's ids, renaming the photo files named after the old ids
 * and rewriting keys with foreign keys switched off. All SQL passes through rawquery, insert,
 * update, delete and execSQL, which log SQLiteExceptions with the calling methods instead of
 * raising them.
 */
package at.ixmevel.stoco.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.adapter.RowBehaelter;
import at.ixmevel.stoco.adapter.RowBewertung;
import at.ixmevel.stoco.adapter.RowStandort;
import at.ixmevel.stoco.adapter.RowTypen;
import at.ixmevel.stoco.backend.element.StocBewertung;
import at.ixmevel.stoco.backend.element.StocBewertungsPos;
import at.ixmevel.stoco.backend.element.StocBewertungsPosContainer;
import at.ixmevel.stoco.backend.element.StocBewertungskopf;
import at.ixmevel.stoco.backend.element.StocContainer;
import at.ixmevel.stoco.backend.element.StocPk;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.element.StocTyp;
import at.ixmevel.stoco.backend.messages.ReturnCreatePkMessage;
import at.ixmevel.stoco.backend.objects.ArrayListKey;
import at.ixmevel.stoco.objects.Bewertung;
import at.ixmevel.stoco.objects.Einstellungen;
import at.ixmevel.stoco.objects.GpsManager;
import at.ixmevel.stoco.objects.Utilities;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DBAdapter {
	public static final int version = 1;

	public final boolean always_new = false;
	public final boolean showSqlLog = false;
	public final boolean showTimeLog = false;

	public final int bewertungen_upload_count = 1;

	/**
	 * Pattern with English month abbreviations, a 12-hour clock and an AM/PM marker;
	 * Locale.ENGLISH keeps parsing and formatting independent of the device locale.
	 */
	public final SimpleDateFormat dateFormatJson = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.ENGLISH);
	/**
	 * Format for every date this class writes to or reads from a column (STP_DATUM_BIS,
	 * CON_DATUM_BIS, BWK_DATUM_ABSCHLUSS). The text starts with year, month and day, so comparing
	 * it as text with date('now') orders by day. A value on the current day has the same prefix as
	 * date('now') but is longer, so it compares greater and still counts as valid.
	 */
	public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS", Locale.ENGLISH);
	public final SimpleDateFormat dateFormatOnlyDay = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	/**
	 * createDB and the helper's onCreate run these statements in this order. Some tables refer to
	 * STOC_STANDPLATZ and TYPEN before those tables exist, which SQLite accepts because it looks
	 * up a foreign key's parent only when rows change. Flags are char(1) text holding '0' or '1'
	 * (BWK_NEU also '2'). Dates are varchar text in dateFormat's pattern, which is what lets the
	 * queries compare them to date('now') as text.
	 */
	public static final String[] createSql = {

			"create table EINSTELLUNGEN(								"
					+ "   EIN_SEKTION          varchar(30) not null,	"
					+ "   EIN_KEY              varchar(30) not null,	"
					+ "   EIN_WERT             varchar(250),			"
					+ "   primary key (EIN_SEKTION, EIN_KEY));			",

			"create table KEYCOUNT(									"
					+ "   KEY_ID               char(30) not null,		"
					+ "   KEY_NR               int not null,			"
					+ "   primary key (KEY_ID));						",

			"CREATE TABLE STOC_BEWERTUNGSKOPF  ( 						"
					+ " 	BWK_ID                      	int NOT NULL, 							"
					+ " 	STP_ID        	                int NOT NULL, 							"
					+ " 	BWK_F_BEFESTIGT             	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERSCHMUTZT           	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_WINTERFREI          	    char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_SUPERMARKT_STANDORT   	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_SUPERMARKT_OEFFENTLICH	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_SUPERMARKT_TYPE       	int NULL, 								"
					+ " 	BWK_F_VERB1                 	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERB2                 	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERB3                 	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERB4                 	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERB5                 	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERB6                 	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERB7                 	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERB8                 	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_NEU                     	char(1) DEFAULT '0' NULL, 				"
					+ " 	BWK_F_VERBSONST             	varchar(80) NULL, 						"
					+ " 	BWK_F_FOTO_PFAD                  varchar(128) NULL, 					"
					+ " 	BWK_DATUM_ABSCHLUSS         	varchar(64) NULL, 						"
					+ " 	PRIMARY KEY (BWK_ID), "
					+ "   FOREIGN KEY (STP_ID) REFERENCES STOC_STANDPLATZ(STP_ID) on delete restrict on update restrict); ",

			"CREATE TABLE STOC_BEWERTUNGSPOS  (  													"
					+ " 	BWP_ID             	int NOT NULL,  "
					+ " 	BWK_ID             	int NOT NULL,  "
					+ " 	BWP_F_ETIKETT_CODE 	int NULL,  "
					+ " 	BWP_ROLLEN         	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_F_ZUSTAND_CODE 	int NULL,  "
					+ " 	BWP_F_ANZ_CONTAINER	int NULL,  "
					+ " 	BWP_F_EINWURF_OHNE_SPLITTERSCHUTZ	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_F_BAUJAHR	    int NULL,  "
					+ " 	BWP_OPT1           	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_OPT2           	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_OPT3           	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_OPT4           	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_OPT5           	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_OPT6           	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_OPT7           	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_OPT8           	char(1) DEFAULT '0' NULL,  "
					+ " 	BWP_FOTO_PFAD1          varchar(128) NULL,  "
					+ " 	BWP_FOTO_PFAD2          varchar(128) NULL,  "
					+ " 	BWP_FOTO_PFAD3          varchar(128) NULL,  "
					+ " 	PRIMARY KEY (BWP_ID)   " + " 	FOREIGN KEY (BWK_ID) references STOC_BEWERTUNGSKOPF (BWK_ID) on delete restrict on update restrict);   ",

			"CREATE TABLE STOC_CONTAINER  (  										"
					+ " 	CON_ID        	int NOT NULL,  "
					+ " 	STP_ID        	int NOT NULL,  "
					+ " 	TYP_ID        	varchar(32) NOT NULL,  "
					+ " 	CON_ANZAHL    	int DEFAULT 0 NULL,  "
					+ " 	CON_DATUM_BIS 	varchar(64) NULL,  "
					+ " 	CON_DELETED  	char(1) DEFAULT '0' NOT NULL,  "
					+ " 	CON_NEU      	char(1) DEFAULT '0' NOT NULL,  "
					+ " 	CON_CHECK     	char(1) DEFAULT '0' NOT NULL,  "
					+ " 	PRIMARY KEY (CON_ID), " + " 	FOREIGN KEY (STP_ID) REFERENCES STOC_STANDPLATZ(STP_ID) on delete restrict on update restrict, "
					+ " 	FOREIGN KEY (TYP_ID) REFERENCES TYPEN(TYP_ID) on delete restrict on update restrict);   ",

			"CREATE TABLE STOC_MATCH_BWPCON  (  									"
					+ " 	BWP_ID	int NOT NULL,  " + " 	CON_ID	int NOT NULL,  " + " 	PRIMARY KEY (BWP_ID,CON_ID) "
					+ " 	FOREIGN KEY (BWP_ID) REFERENCES STOC_BEWERTUNGSPOS(BWP_ID) on delete restrict on update restrict, "
					+ " 	FOREIGN KEY (CON_ID) REFERENCES STOC_CONTAINER(CON_ID) on delete restrict on update restrict);   ",

			"CREATE TABLE STOC_STANDPLATZ  (  										"
					+ " 	STP_ID       	int NOT NULL,  "
					+ " 	STP_NUMMER   	varchar(32) NOT NULL,  "
					+ " 	STP_LON      	decimal(18,15) DEFAULT 0 NOT NULL,  "
					+ " 	STP_LAT      	decimal(18,15) DEFAULT 0 NOT NULL,  "
					+ " 	STP_PLZ      	varchar(16) NULL,  "
					+ " 	STP_ORT      	varchar(128) NULL,  "
					+ " 	STP_STRASSE  	varchar(128) NULL,  "
					+ " 	STP_DATUM_BIS	varchar(64) NULL,  "
					+ " 	STP_HINWEIS  	varchar(80) NULL,  "
					+ " 	STP_DELETED  	char(1) DEFAULT '0' NOT NULL,  "
					+ " 	STP_CHECK     	char(1) DEFAULT '0' NOT NULL,  "
					+ " 	STP_NEU      	char(1) DEFAULT '0' NOT NULL,  "
					+ " 	PRIMARY KEY (STP_ID) ); ",

			"CREATE TABLE TYPEN  (  												"
					+ " 	TYP_ID           	varchar(32) NOT NULL,  "
					+ " 	TYP_NAME          	varchar(32) NOT NULL,  "
					+ " 	TYP_SYSTEM       	char(1) NOT NULL,  "
					+ " 	TYP_DELETED       	char(1) DEFAULT '0' NOT NULL,  "
					+ " 	TYP_BEWERTUNG_ART	varchar(21) NOT NULL,  " + " 	PRIMARY KEY (TYP_ID) ); ",

			"create index DI_STOC_BEWERTUNGSPOS_BWK on STOC_BEWERTUNGSPOS (BWK_ID)",

			"create index DI_STOC_CONTAINER_STP on STOC_CONTAINER (STP_ID)",

			"create index DI_STOC_CONTAINER_TYP on STOC_CONTAINER (TYP_ID)",

			"create index DI_STOC_CONTAINER_DATUM_BIS on STOC_CONTAINER (CON_DATUM_BIS)",

			"create index DI_STOC_BEWERTUNGSKOPF_STP on STOC_BEWERTUNGSKOPF (STP_ID)",

			"create index DI_STOC_BEWERTUNGSKOPF_DATUM_ABSCHLUSS on STOC_BEWERTUNGSKOPF (BWK_DATUM_ABSCHLUSS)",

			"create index DI_STOC_STANDPLATZ_DATUM_BIS on STOC_STANDPLATZ (STP_DATUM_BIS)",

			"create index DI_STOC_MATCH_BWPCON_BWP on STOC_MATCH_BWPCON (BWP_ID)",

			"create index DI_STOC_MATCH_BWPCON_CON on STOC_MATCH_BWPCON (CON_ID)", };

	/**
	 * Drops the referencing tables before the tables they reference, so that with foreign keys on
	 * no parent is dropped while child rows still point to it; 'if exists' lets this run on an
	 * empty or partly built schema.
	 */
	public static final String[] dropSql = { "drop table if exists KEYCOUNT",

	"drop table if exists EINSTELLUNGEN",

	"drop table if exists STOC_MATCH_BWPCON",

	"drop table if exists STOC_BEWERTUNGSPOS",

	"drop table if exists STOC_BEWERTUNGSKOPF",

	"drop table if exists STOC_CONTAINER",

	"drop table if exists STOC_STANDPLATZ",

	"drop table if exists TYPEN", };

	/**
	 * Needed by getStandorte to build its GpsManager.
	 */
	final Context context;
	public DatenbankHelper DBHelper;
	/**
	 * Assigned in open(); every query and write method uses this handle, so open() must be called
	 * before any of them.
	 */
	SQLiteDatabase sqlite;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		// Only builds the helper; the database file is not opened or created until open().
		DBHelper = new DatenbankHelper(ctx, this);
	}

	/**
	 * Opening through the helper runs onCreate for a new file, or onUpgrade after a version
	 * change, before the handle is returned. If EINSTELLUNGEN is still missing afterwards,
	 * Utilities.delFolder runs and every table is dropped and rebuilt, so all local data is lost.
	 * Returns this so calls can be chained.
	 */
	public DBAdapter open() {
		sqlite = DBHelper.getWritableDatabase();

		if (!existTable("EINSTELLUNGEN")) {
			Utilities.delFolder();
			dropDB();
			createDB();
		}
		return this;
	}

	/**
	 * Finds each Standplatz with more than one BEWERTUNGSKOPF row and deletes all of that
	 * Standplatz's heads with their positions and links, not only the extra ones; a STP_ID with
	 * two heads ends up with none. An exception that reaches the catch is logged, and because
	 * setTransactionSuccessful was never reached, endTransaction rolls the whole run back.
	 */
	public void deleteDoppelteBewertungen() {
		sqlite.beginTransaction();
		try {
			String sql = "select STP_ID " + "FROM STOC_BEWERTUNGSKOPF " + "GROUP BY STP_ID " + "HAVING count(*) > 1 ";

			Cursor cursor = rawquery(sql, null);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The count check above keeps moveToFirst off an empty result, and the loop ends
				// when moveToNext reports there is no further row.
				while (true) {
					int stpId = cursor.getInt(0);
					delBewertungsKopfFromStandort(stpId, true);
					if (cursor.moveToNext() == false) {
						break;
					}
				}
			}
			cursor.close();
			sqlite.setTransactionSuccessful();
		} catch (Exception ex) {
			Log.e("Stoc", ex.getLocalizedMessage());
		} finally {
			sqlite.endTransaction();
		}
	}

	/**
	 * Counts sqlite_master entries of type 'table' with this exact name, so an index or view with
	 * the same name does not count.
	 */
	public boolean existTable(String table_name) {
		String query = "type='table' AND name=?";
		long count = DatabaseUtils.queryNumEntries(sqlite, "sqlite_master", query, new String[] { table_name });
		return count > 0;
	}

	// ---closes the database---
	public void close() {
		// Closing the helper also closes the handle held in sqlite; open() must run again before
		// any further call.
		DBHelper.close();
	}

	/**
	 * Each statement runs on its own; a failing one is only logged by execSQL, and the remaining
	 * statements still run.
	 */
	public void dropDB() {
		for (String sql : dropSql) {
			execSQL(sqlite, sql);
		}
	}

	public void createDB() {
		for (String sql : createSql) {
			execSQL(sqlite, sql);
		}
	}

	//
	// Einstellungen:
	//
	public int getEinstellungenInt(String sektion, String key, int default_value) {
		String wert = getEinstellungen(sektion, key);
		if (wert.equals("")) {
			return default_value;
		} else {
			return Integer.valueOf(wert);
		}
	}

	public float getEinstellungenFloat(String sektion, String key, float default_value) {
		String wert = getEinstellungen(sektion, key);
		if (wert.equals("")) {
			return default_value;
		} else {
			return Float.valueOf(wert);
		}
	}

	public long getEinstellungenLong(String sektion, String key, long default_value) {
		String wert = getEinstellungen(sektion, key);
		if (wert.equals("")) {
			return default_value;
		} else {
			return Long.valueOf(wert);
		}
	}

	public double getEinstellungenDouble(String sektion, String key, double default_value) {
		String wert = getEinstellungen(sektion, key);
		if (wert.equals("")) {
			return default_value;
		} else {
			return Double.valueOf(wert);
		}
	}

	public String getEinstellungenString(String sektion, String key, String default_value) {
		String wert = getEinstellungen(sektion, key);
		if (wert.equals("")) {
			return default_value;
		} else {
			return wert;
		}
	}

	/**
	 * Looks up the single row for the (EIN_SEKTION, EIN_KEY) primary key and returns its EIN_WERT,
	 * or "" when there is no such row.
	 */
	private String getEinstellungen(String sektion, String key) {
		String wert = "";
		String sql = "SELECT EIN_WERT from EINSTELLUNGEN where EIN_SEKTION = ? and EIN_KEY = ?";
		String[] sql_args = new String[] { sektion, key };
		Cursor cursor = rawquery(sql, sql_args);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				wert = cursor.getString(0);
			}
		}
		cursor.close();
		return wert;
	}

	/**
	 * The numeric overloads store the value's decimal text made by String.valueOf, which the
	 * matching typed getter parses back; 2.5f, for example, is stored as 2.5.
	 */
	public void setEinstellungen(String sektion, String key, Long value) {
		setEinstellungen(sektion, key, String.valueOf(value));
	}

	public void setEinstellungen(String sektion, String key, Double value) {
		setEinstellungen(sektion, key, String.valueOf(value));
	}

	public void setEinstellungen(String sektion, String key, Float value) {
		setEinstellungen(sektion, key, String.valueOf(value));
	}

	public void setEinstellungen(String sektion, String key, int value) {
		setEinstellungen(sektion, key, String.valueOf(value));
	}

	/**
	 * Upsert on the primary key: a lookup decides between updating EIN_WERT alone and inserting a
	 * full row with section, key and value.
	 */
	public void setEinstellungen(String sektion, String key, String wert) {
		String sql = "SELECT EIN_WERT from EINSTELLUNGEN where EIN_SEKTION = ? and EIN_KEY = ?";
		String[] sql_args = new String[] { sektion, key };
		Cursor cursorID = rawquery(sql, sql_args);
		if (cursorID.getCount() > 0 && cursorID.moveToFirst()) {
			ContentValues values = new ContentValues();
			values.put("EIN_WERT", wert);
			update("EINSTELLUNGEN", values, "EIN_SEKTION = ? and EIN_KEY = ?", new String[] { sektion, key }); // Update
		} else {
			ContentValues values = new ContentValues();
			values.put("EIN_WERT", wert);
			values.put("EIN_SEKTION", sektion);
			values.put("EIN_KEY", key);
			insert("EINSTELLUNGEN", null, values);
		}
		cursorID.close();
	}

	/**
	 * Searches the server's answer for the bewertungspos entry whose refid is the local BWP_ID and
	 * returns its server pkid. It returns 0 when there is none, and setPkData reads 0 as no new
	 * id. For example, an entry with tablename BewertungsPos, refid -3 and pkid 812 makes refid -3
	 * return 812. Table names are lowercased in the list itself, so the match ignores case.
	 */
	public int getPKposition(ReturnCreatePkMessage response, int refid) {
		for (StocPk pk : response.createpklist) {
			pk.tablename = pk.tablename.toLowerCase();
			if (pk.tablename.equals("bewertungspos")) {
				if (pk.refid == refid) {
					return pk.pkid;
				}
			}
		}
		return 0;
	}

	/**
	 * Applies server ids in two passes. The first pass renames photo files from names built on the
	 * old ids to names built on the new ids and stores the new paths. It must come first, because
	 * it finds positions by the old BWK_ID and updates them by the old BWP_ID, and both would be
	 * gone after the key rewrite. The second pass rewrites the keys. A null response changes
	 * nothing.
	 */
	public void setPkData(ReturnCreatePkMessage response, boolean renameFotos) {
		if (response == null) {
			return;
		}

		// dateinamen aller Bilder entsprechend real PK aus Webservice umbennen
		for (StocPk pk : response.createpklist) {
			pk.tablename = pk.tablename.toLowerCase();
			if (pk.tablename.equals("bewertungskopf")) {
				int oldId = pk.refid;
				int newId = pk.pkid;
				// With renameFotos false the head's photo path is cleared instead of renamed. The
				// position photos below are processed in both cases.
				if (renameFotos) {
					String file_oldKopfZentral = Utilities.getImagePath(oldId, 0, 1);
					String file_newKopfZentral = Utilities.getImagePath(newId, 0, 1);
					// The path column changes only when renameBitmap returns true, so a missing
					// file or a failed rename leaves the old path in place.
					if (Utilities.renameBitmap(file_oldKopfZentral, file_newKopfZentral)) {
						updateFotoBewertung(oldId, file_newKopfZentral);
					}
				} else {
					updateFotoBewertung(oldId, "");
				}

				// Positionen
				String sql = "select BWP_ID " + "FROM STOC_BEWERTUNGSPOS WHERE BWK_ID = ?";

				Cursor cursorPOS = rawquery(sql, new String[] { String.valueOf(oldId) });
				if (cursorPOS.getCount() > 0) {
					cursorPOS.moveToFirst();
					do {
						int old_bwp_id = cursorPOS.getInt(0);
						// A position the server returned no id for keeps its photo files and paths
						// unchanged.
						int new_bwp_id = getPKposition(response, old_bwp_id);
						if (new_bwp_id != 0) {
							// Slots 1 to 3 match BWP_FOTO_PFAD1 to BWP_FOTO_PFAD3 in
							// updateFotoBewertungsPos.
							String file_oldBewertungZ1 = Utilities.getImagePath(oldId, old_bwp_id, 1);
							String file_newBewertungZ1 = Utilities.getImagePath(newId, new_bwp_id, 1);
							if (Utilities.renameBitmap(file_oldBewertungZ1, file_newBewertungZ1)) {
								updateFotoBewertungsPos(old_bwp_id, 1, file_newBewertungZ1);
							}
							String file_oldBewertungZ2 = Utilities.getImagePath(oldId, old_bwp_id, 2);
							String file_newBewertungZ2 = Utilities.getImagePath(newId, new_bwp_id, 2);
							if (Utilities.renameBitmap(file_oldBewertungZ2, file_newBewertungZ2)) {
								updateFotoBewertungsPos(old_bwp_id, 2, file_newBewertungZ2);
							}
							String file_oldBewertungZ3 = Utilities.getImagePath(oldId, old_bwp_id, 3);
							String file_newBewertungZ3 = Utilities.getImagePath(newId, new_bwp_id, 3);
							if (Utilities.renameBitmap(file_oldBewertungZ3, file_newBewertungZ3)) {
								updateFotoBewertungsPos(old_bwp_id, 3, file_newBewertungZ3);
							}
						}
					} while (cursorPOS.moveToNext());
				}
				cursorPOS.close();
			}
		}

		// Foreign keys are off while keys change. Updating a parent id first would breach 'on
		// update restrict' while children still hold the old id, and updating a child first would
		// point it at an id no parent has yet.
		execSQL(sqlite, "PRAGMA foreign_keys = OFF");

		for (StocPk pk : response.createpklist) {
			pk.tablename = pk.tablename.toLowerCase();
			// Each case rewrites the key in its own table and in every table that refers to it. A
			// standort entry with refid -1 and pkid 500, for example, changes STP_ID from -1 to
			// 500 in STOC_STANDPLATZ, STOC_BEWERTUNGSKOPF and STOC_CONTAINER. Entries with any
			// other table name are skipped.
			switch (pk.tablename) {
			case "standort":
				ContentValues values = new ContentValues();
				values.put("STP_ID", pk.pkid);
				update("STOC_STANDPLATZ", values, "STP_ID=?", new String[] { String.valueOf(pk.refid) });
				update("STOC_BEWERTUNGSKOPF", values, "STP_ID=?", new String[] { String.valueOf(pk.refid) });
				update("STOC_CONTAINER", values, "STP_ID=?", new String[] { String.valueOf(pk.refid) });
				break;

			case "bewertungskopf":
				values = new ContentValues();
				values.put("BWK_ID", pk.pkid);
				update("STOC_BEWERTUNGSKOPF", values, "BWK_ID=?", new String[] { String.valueOf(pk.refid) });
				update("STOC_BEWERTUNGSPOS", values, "BWK_ID=?", new String[] { String.valueOf(pk.refid) });
				break;

			case "bewertungspos":
				values = new ContentValues();
				values.put("BWP_ID", pk.pkid);
				update("STOC_BEWERTUNGSPOS", values, "BWP_ID=?", new String[] { String.valueOf(pk.refid) });
				update("STOC_MATCH_BWPCON", values, "BWP_ID=?", new String[] { String.valueOf(pk.refid) });
				break;

			case "container":
				values = new ContentValues();
				values.put("CON_ID", pk.pkid);
				update("STOC_CONTAINER", values, "CON_ID=?", new String[] { String.valueOf(pk.refid) });
				update("STOC_MATCH_BWPCON", values, "CON_ID=?", new String[] { String.valueOf(pk.refid) });
				break;
			}
		}
		// Restores the enforcement that the helper's onConfigure turns on for the connection.
		execSQL(sqlite, "PRAGMA foreign_keys = ON");
	}

	/**
	 * Collects every row whose key is still negative, meaning it came from getKey and has no
	 * server id yet. Each becomes a StocPk with tablename and refid set, in the order standort,
	 * container, bewertungskopf, bewertungspos. pkid is left unset here; the tablename strings are
	 * the ones setPkData matches on.
	 */
	public ArrayList<StocPk> getPkData() {
		ArrayList<StocPk> pkliste = new ArrayList<StocPk>();

		// Standort
		String sql = "select STP_ID " + "FROM STOC_STANDPLATZ WHERE STP_ID < 0";

		Cursor cursor = rawquery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocPk pk = new StocPk();
				pk.tablename = "standort";
				pk.refid = cursor.getInt(0);
				pkliste.add(pk);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Container
		sql = "select CON_ID " + "FROM STOC_CONTAINER WHERE CON_ID < 0";

		cursor = rawquery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocPk pk = new StocPk();
				pk.tablename = "container";
				pk.refid = cursor.getInt(0);
				pkliste.add(pk);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Bewertungs-Kopf
		sql = "select BWK_ID " + "FROM STOC_BEWERTUNGSKOPF WHERE BWK_ID < 0";

		cursor = rawquery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocPk pk = new StocPk();
				pk.tablename = "bewertungskopf";
				pk.refid = cursor.getInt(0);
				pkliste.add(pk);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Bewertungs-Positionen
		sql = "select BWP_ID " + "FROM STOC_BEWERTUNGSPOS WHERE BWP_ID < 0";

		cursor = rawquery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocPk pk = new StocPk();
				pk.tablename = "bewertungspos";
				pk.refid = cursor.getInt(0);
				pkliste.add(pk);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return pkliste;
	}

	//
	// Typen
	//
	public ArrayList<RowTypen> getTypenSystem(String systemart) {
		String sql;

		ArrayList<RowTypen> typen = new ArrayList<RowTypen>();

		sql = "select TYP_ID, ifnull(TYP_NAME,''), ifnull(TYP_SYSTEM,''), ifnull(TYP_BEWERTUNG_ART,'') " + "FROM TYPEN " + "WHERE TYP_SYSTEM = ? "
				+ "AND ifnull(TYP_BEWERTUNG_ART,'') != '' ";

		Cursor cursor = rawquery(sql, new String[] { systemart });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				RowTypen stoc_typen = new RowTypen();
				stoc_typen.typ_id = cursor.getString(0);
				stoc_typen.typ_name = cursor.getString(1);
				stoc_typen.system_art = cursor.getString(2);
				stoc_typen.bewertungs_art = cursor.getString(3);
				typen.add(stoc_typen);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return typen;
	}

	/**
	 * Removes every type flagged with TYP_DELETED '1', each through delTypen so that its
	 * containers go first.
	 */
	public void delTypenMarked() {
		String sql = "select TYP_ID from TYPEN WHERE TYP_DELETED = ?";
		String[] sql_args = new String[] { "1" };
		Cursor cursor = rawquery(sql, sql_args);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				String typ_id = cursor.getString(0);
				delTypen(typ_id);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Deletes the type's containers and their link rows before the type itself.
	 * STOC_CONTAINER.TYP_ID refers to TYPEN with 'on delete restrict', so the type row can't be
	 * deleted while any container uses it. Containers are deleted whatever their CON_DATUM_BIS.
	 */
	public void delTypen(String typ_id) {
		String sql = "select CON_ID from STOC_CONTAINER WHERE TYP_ID = ?";
		String[] sql_args = new String[] { String.valueOf(typ_id) };
		Cursor cursor = rawquery(sql, sql_args);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int con_id = cursor.getInt(0);
				delContainer(con_id);
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Typ löschen
		delete("TYPEN", "TYP_ID=?", new String[] { String.valueOf(typ_id) });
	}

	/**
	 * Upserts each type by TYP_ID. Any deleted value other than "1" is stored as '0', and flagged
	 * types stay in the table until delTypenMarked runs.
	 */
	public void saveTypen(ArrayList<StocTyp> typen) {
		String sql;
		for (StocTyp allTyp : typen) {
			ContentValues values = new ContentValues();
			values.put("TYP_ID", allTyp.typ_id);
			values.put("TYP_NAME", allTyp.typ_name);
			values.put("TYP_SYSTEM", allTyp.system_art);
			values.put("TYP_BEWERTUNG_ART", allTyp.bewertungs_art);
			if (allTyp.deleted.equals("1")) {
				values.put("TYP_DELETED", "1");
			} else {
				values.put("TYP_DELETED", "0");
			}

			String[] sql_args = new String[] { allTyp.typ_id };
			sql = "select TYP_ID from TYPEN where TYP_ID = ?";
			Cursor cursor = rawquery(sql, sql_args);
			if (cursor.getCount() > 0) {
				update("TYPEN", values, "TYP_ID=?", new String[] { allTyp.typ_id });
			} else {
				insert("TYPEN", null, values);
			}
			cursor.close();
		}
	}

	/**
	 * True when the Standplatz has at least one container of this type whose CON_DATUM_BIS is
	 * null, empty or later than today, using the text comparison described at dateFormat.
	 */
	public boolean existsTypAmStandort(int stp_id, String typ_id) {
		String sql = "select 1 " + "FROM STOC_CONTAINER WHERE STP_ID = ? AND TYP_ID = ? "
				+ "AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now'))";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id), typ_id });
		int records = cursor.getCount();
		cursor.close();
		return records > 0;
	}

	/**
	 * An empty typ_id returns false without running a query.
	 */
	public boolean existsTypen(String typ_id) {
		if (typ_id.equals("")) {
			return false;
		}

		String sql = "select TYP_ID from TYPEN where TYP_ID=?";
		String[] sql_args = new String[] { typ_id };
		Cursor cursor = rawquery(sql, sql_args);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * An empty typ_id returns every type ordered by TYP_ID; any other value returns at most the
	 * one matching type. TYP_DELETED is not read.
	 */
	public ArrayList<StocTyp> getTypen(String typ_id) {
		ArrayList<StocTyp> allTypen = new ArrayListKey<>();

		Cursor cursor;
		String sql;

		if (typ_id.equals("")) {
			sql = "select TYP_ID,TYP_SYSTEM,TYP_BEWERTUNG_ART,TYP_NAME from TYPEN order by TYP_ID";
			cursor = rawquery(sql, null);
		} else {
			sql = "select TYP_ID,TYP_SYSTEM,TYP_BEWERTUNG_ART,TYP_NAME from TYPEN where TYP_ID = ? order by TYP_ID";
			cursor = rawquery(sql, new String[] { typ_id });
		}

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					StocTyp allTyp = new StocTyp();
					allTyp.typ_id = cursor.getString(0);
					allTyp.system_art = cursor.getString(1);
					allTyp.bewertungs_art = cursor.getString(2);
					allTyp.typ_name = cursor.getString(3);
					allTypen.add(allTyp);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return allTypen;
	}

	//
	// Bewertungen
	//

	public ArrayList<StocStandort> reopenBewertungenNochzuSendenOhneFotos() {
		ArrayList<StocStandort> standorte = new ArrayList<StocStandort>();

		String sql = "select STOC_BEWERTUNGSKOPF.BWK_ID " + "FROM STOC_STANDPLATZ, STOC_BEWERTUNGSKOPF "
				+ "WHERE STOC_STANDPLATZ.STP_ID = STOC_BEWERTUNGSKOPF.STP_ID " + "AND BWK_DATUM_ABSCHLUSS is not null " + "AND trim(BWK_DATUM_ABSCHLUSS) != '' "
				+ "AND ifnull(STOC_BEWERTUNGSKOPF.BWK_NEU,'0') = '1' "
				+ "AND (ifnull(STOC_STANDPLATZ.STP_DATUM_BIS,'') = '' or STOC_STANDPLATZ.STP_DATUM_BIS > date('now'))";

		Cursor cursor = rawquery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Integer bwk_id = cursor.getInt(0);
				if (!existsAllFotosBewertung(bwk_id)) {
					reopenBewertung(bwk_id);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return standorte;
	}

	/**
	 * Deletes each file in the photo folder that allowDeleteFotoFromBewertung releases, looking
	 * files up by absolute path. It returns false at the first file that can't be deleted and
	 * leaves the later files alone. Otherwise it tries to remove the folder, which File.delete
	 * does only when the folder is empty, and returns true either way.
	 */
	public boolean delFotosFromBewertunen() {
		File dir = new File(Utilities.getFotoPath());
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				File FotoBewertung = new File(dir, children[i]);
				if (allowDeleteFotoFromBewertung(FotoBewertung.getAbsolutePath())) {
					boolean deleted = FotoBewertung.delete();
					if (!deleted) {
						return false;
					}
				}
			}
		}
		dir.delete();
		return true;
	}

	/**
	 * A path may be deleted only if no BEWERTUNGSKOPF with BWK_NEU '1' (joined with its positions)
	 * names it in one of the three position photo columns or in the head photo column. Heads
	 * marked '2' (sent) or '0' (from the backend) don't protect their files. The match is exact
	 * text, so the path has to be written exactly as it is stored.
	 */
	public boolean allowDeleteFotoFromBewertung(String path) {
		// Offene und bereits abgeschlossene, aber noch nicht gesendete Bewertungen nicht löschen

		String sql = "select 1 " + "FROM STOC_BEWERTUNGSKOPF,STOC_BEWERTUNGSPOS " + "WHERE STOC_BEWERTUNGSKOPF.BWK_ID = STOC_BEWERTUNGSPOS.BWK_ID "
				+ "AND ifnull(STOC_BEWERTUNGSKOPF.BWK_NEU,'0') = '1' "
				+ "AND (BWP_FOTO_PFAD1 = ? OR BWP_FOTO_PFAD2 = ? OR BWP_FOTO_PFAD3 = ? OR BWK_F_FOTO_PFAD = ?) ";

		Cursor cursor = rawquery(sql, new String[] { path, path, path, path });
		int records = cursor.getCount();
		cursor.close();
		if (records == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the Standplatz of each finished, unsent BEWERTUNGSKOPF on a Standplatz that hasn't
	 * expired. A positive count caps the rows: count 1 appends ' limit 1 ' and gives at most one
	 * entry, while 0 or less means no cap. The join gives one entry per head, so a Standplatz with
	 * two such heads appears twice.
	 */
	public ArrayList<StocStandort> getStandorteBewertungenNochzuSenden(int count) {
		String rows = "";
		if (count > 0) {
			rows = " limit " + String.valueOf(count) + " ";
		}
		ArrayList<StocStandort> standorte = new ArrayList<StocStandort>();

		String sql = "select STOC_STANDPLATZ.STP_ID " + "FROM STOC_STANDPLATZ, STOC_BEWERTUNGSKOPF "
				+ "WHERE STOC_STANDPLATZ.STP_ID = STOC_BEWERTUNGSKOPF.STP_ID " + "AND BWK_DATUM_ABSCHLUSS is not null " + "AND trim(BWK_DATUM_ABSCHLUSS) != '' "
				+ "AND ifnull(STOC_BEWERTUNGSKOPF.BWK_NEU,'0') = '1' "
				+ "AND (ifnull(STOC_STANDPLATZ.STP_DATUM_BIS,'') = '' or STOC_STANDPLATZ.STP_DATUM_BIS > date('now'))" + rows;

		Cursor cursor = rawquery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocStandort standort = getStandort(cursor.getInt(0));
				standorte.add(standort);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return standorte;
	}

	/**
	 * Same join and conditions as getStandorteBewertungenNochzuSenden, but for heads still open
	 * (BWK_DATUM_ABSCHLUSS null or blank after trim) and without a row limit.
	 */
	public ArrayList<StocStandort> getStandorteBewertungenUnvollstandig() {
		String sql;

		ArrayList<StocStandort> standorte = new ArrayList<StocStandort>();

		sql = "select STOC_STANDPLATZ.STP_ID " + "FROM STOC_STANDPLATZ, STOC_BEWERTUNGSKOPF "
				+ "WHERE STOC_STANDPLATZ.STP_ID = STOC_BEWERTUNGSKOPF.STP_ID " + "AND ( BWK_DATUM_ABSCHLUSS is null OR trim(BWK_DATUM_ABSCHLUSS) = '') "
				+ "AND ifnull(STOC_BEWERTUNGSKOPF.BWK_NEU,'0') = '1' "
				+ "AND (ifnull(STOC_STANDPLATZ.STP_DATUM_BIS,'') = '' or STOC_STANDPLATZ.STP_DATUM_BIS > date('now'))";

		Cursor cursor = rawquery(sql, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocStandort standort = getStandort(cursor.getInt(0));
				standorte.add(standort);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return standorte;
	}

	/**
	 * Returns the BWK_IDs of one Standplatz's finished, unsent heads under the same conditions as
	 * getStandorteBewertungenNochzuSenden; the list is empty once the Standplatz itself has
	 * expired.
	 */
	public ArrayList<Integer> getStandorteBewertungenNochzuSendenIds(int stp_id) {
		String sql;

		ArrayList<Integer> ids = new ArrayList<Integer>();

		sql = "select STOC_BEWERTUNGSKOPF.BWK_ID " + "FROM STOC_STANDPLATZ, STOC_BEWERTUNGSKOPF "
				+ "WHERE STOC_STANDPLATZ.STP_ID = STOC_BEWERTUNGSKOPF.STP_ID " + "AND BWK_DATUM_ABSCHLUSS is not null " + "AND trim(BWK_DATUM_ABSCHLUSS) != '' "
				+ "AND STOC_STANDPLATZ.STP_ID = ? " + "AND ifnull(STOC_BEWERTUNGSKOPF.BWK_NEU,'0') = '1' "
				+ "AND (ifnull(STOC_STANDPLATZ.STP_DATUM_BIS,'') = '' or STOC_STANDPLATZ.STP_DATUM_BIS > date('now'))";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ids.add(cursor.getInt(0));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ids;
	}

	/**
	 * True as soon as one still-valid container at the Standplatz has a type with TYP_SYSTEM 'H'.
	 * A Standplatz with both 'H' and 'S' containers counts as 'H', as it does in getStandorte.
	 */
	public boolean isStandplatzHubsystem(int stp_id) {
		String sql = "select 1 " + "FROM STOC_CONTAINER, TYPEN " + "WHERE STOC_CONTAINER.TYP_ID = TYPEN.TYP_ID " + "AND TYPEN.TYP_SYSTEM = 'H' "
				+ "AND STP_ID = ? " + "AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now'))";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Builds one row per still-valid container at the Standplatz, joined with its type. A
	 * container whose TYP_ID has no row in TYPEN is left out by the join.
	 */
	public ArrayList<RowBehaelter> getStandplatzRowBehaelter(int stp_id) {
		ArrayList<RowBehaelter> allStpContainer = new ArrayList<RowBehaelter>();

		String sql = "select CON_ID, STP_ID, STOC_CONTAINER.TYP_ID, CON_ANZAHL, CON_DATUM_BIS, ifnull(TYP_NAME,''), ifnull(TYP_SYSTEM,''), ifnull(TYP_BEWERTUNG_ART,''), ifnull(CON_NEU,''), ifnull(CON_DELETED,''), ifnull(CON_CHECK,'') "
				+ "FROM STOC_CONTAINER, TYPEN " + "WHERE STOC_CONTAINER.TYP_ID = TYPEN.TYP_ID " + "AND STP_ID = ? "
				+ "AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now')) ";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				RowBehaelter stocContainer = new RowBehaelter();
				stocContainer.con_id = cursor.getInt(0);
				stocContainer.stp_id = cursor.getInt(1);
				stocContainer.typ_id = cursor.getString(2);
				stocContainer.anzahl = cursor.getInt(3);

				Date value_bis = null;
				try {
					// An empty CON_DATUM_BIS leaves bis null. Text that doesn't match dateFormat
					// is logged and also leaves bis unset.
					if (cursor.getString(4).equals("")) {
						stocContainer.bis = value_bis;
					} else {
						value_bis = dateFormat.parse(cursor.getString(4));
						stocContainer.bis = value_bis;
					}
				} catch (ParseException ex) {
					ex.printStackTrace();
				}

				stocContainer.typ_name = cursor.getString(5);
				stocContainer.system_art = cursor.getString(6);
				stocContainer.bewertungs_art = cursor.getString(7);

				// neu and check are switched on only for '1'; any other text leaves the row's own
				// defaults.
				if (cursor.getString(8).equals("1")) {
					stocContainer.neu = true;
				}

				if (cursor.getString(10).equals("1")) {
					stocContainer.check = true;
				}
				allStpContainer.add(stocContainer);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return allStpContainer;
	}

	/**
	 * Runs the same query as getStandplatzRowBehaelter but maps rows to StocContainer, keeping the
	 * flags as text. deleted is set to "0" on every row whatever CON_DELETED holds.
	 */
	public ArrayList<StocContainer> getStandplatzContainer(int stp_id) {
		ArrayList<StocContainer> allStpContainer = new ArrayList<StocContainer>();

		String sql = "select CON_ID, STP_ID, STOC_CONTAINER.TYP_ID, CON_ANZAHL, CON_DATUM_BIS, ifnull(TYP_NAME,''), ifnull(TYP_SYSTEM,''), ifnull(TYP_BEWERTUNG_ART,''), ifnull(CON_NEU,''), ifnull(CON_DELETED,''), ifnull(CON_CHECK,'') "
				+ "FROM STOC_CONTAINER, TYPEN " + "WHERE STOC_CONTAINER.TYP_ID = TYPEN.TYP_ID " + "AND STP_ID = ? "
				+ "AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now')) ";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocContainer stocContainer = new StocContainer();
				stocContainer.con_id = cursor.getInt(0);
				stocContainer.stp_id = cursor.getInt(1);
				stocContainer.typ_id = cursor.getString(2);
				stocContainer.anzahl = cursor.getInt(3);
				Date value_bis = null;
				try {
					if (cursor.getString(4).equals("")) {
						stocContainer.bis = value_bis;
					} else {
						value_bis = dateFormat.parse(cursor.getString(4));
						stocContainer.bis = value_bis;
					}
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
				stocContainer.neu = cursor.getString(8);
				stocContainer.deleted = "0";
				stocContainer.check = cursor.getString(10);
				allStpContainer.add(stocContainer);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return allStpContainer;
	}

	/**
	 * Appends to stocBewertung.positionen one row per stored position of stocBewertung.bwk_id, and
	 * returns false without touching the list when the head has no positions. A row's anzahl is
	 * the sum of its linked containers' CON_ANZAHL, and typ_name is the TYP_BEWERTUNG_ART of the
	 * last link read; links to containers with counts 2 and 3 give anzahl 5. A position without
	 * links, or with BWP_ID 0, is left out.
	 */
	public boolean loadStandplatzBewertungen(Bewertung stocBewertung) {
		Integer con_id;

		ArrayList<RowBewertung> positionen = new ArrayList<RowBewertung>();

		// The ifnull defaults give -1 for an unset label or condition code, 0 for unset counts and
		// year, and an empty string for unset flags and photo paths.
		String sql = "select BWP_ID, ifnull(BWP_F_ETIKETT_CODE,-1), ifnull(BWP_ROLLEN,''), ifnull(BWP_F_ZUSTAND_CODE,-1), ifnull(BWP_F_ANZ_CONTAINER,0), ifnull(BWP_F_EINWURF_OHNE_SPLITTERSCHUTZ,''), ifnull(BWP_F_BAUJAHR,0), ifnull(BWP_OPT1,''), ifnull(BWP_OPT2,''), ifnull(BWP_OPT3,''), ifnull(BWP_OPT4,''), ifnull(BWP_OPT5,''), ifnull(BWP_OPT6,''), ifnull(BWP_OPT7,''), ifnull(BWP_OPT8,''), ifnull(BWP_FOTO_PFAD1,''), ifnull(BWP_FOTO_PFAD2,''), ifnull(BWP_FOTO_PFAD3,'') "
				+ "FROM STOC_BEWERTUNGSPOS WHERE BWK_ID = ? ";
		int bwk_id = stocBewertung.bwk_id;
		Cursor cursor = rawquery(sql, new String[] { String.valueOf(bwk_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				RowBewertung row = new RowBewertung(false);
				row.dummyEintrag = false;
				row.bwp_id = cursor.getInt(0);
				if (row.bwp_id != 0) {
					row.f_etikette = cursor.getInt(1);
					row.f_rollen = cursor.getString(2);
					row.f_zustand = cursor.getInt(3);
					row.f_anz_countainer = cursor.getInt(4);
					row.f_einwurf_ohne_splitterschutz = cursor.getString(5);
					row.f_baujahr = cursor.getInt(6);
					row.opt1 = cursor.getString(7);
					row.opt2 = cursor.getString(8);
					row.opt3 = cursor.getString(9);
					row.opt4 = cursor.getString(10);
					row.opt5 = cursor.getString(11);
					row.opt6 = cursor.getString(12);
					row.opt7 = cursor.getString(13);
					row.opt8 = cursor.getString(14);
					row.foto1_pfad = cursor.getString(15);
					row.foto2_pfad = cursor.getString(16);
					row.foto3_pfad = cursor.getString(17);
					row.hub_system = stocBewertung.hub_system;
					row.anzahl = 0;

					// The links are joined through STOC_CONTAINER to TYPEN, so a link whose
					// container or type row is missing is not seen. No date filter applies, so
					// expired containers still count.
					sql = "select STOC_MATCH_BWPCON.CON_ID, TYP_BEWERTUNG_ART, CON_ANZAHL "
							+ "FROM STOC_MATCH_BWPCON, STOC_CONTAINER, TYPEN  WHERE STOC_MATCH_BWPCON.CON_ID = STOC_CONTAINER.CON_ID "
							+ "AND STOC_CONTAINER.TYP_ID = TYPEN.TYP_ID " + "AND BWP_ID = ? ";
					Cursor cursorCon = rawquery(sql, new String[] { String.valueOf(row.bwp_id) });
					if (cursorCon.getCount() > 0) {
						cursorCon.moveToFirst();
						do {
							con_id = cursorCon.getInt(0);
							row.typ_name = cursorCon.getString(1);
							row.anzahl += cursorCon.getInt(2);
							row.bwpc.add(con_id);
						} while (cursorCon.moveToNext());
						positionen.add(row);
					}
					cursorCon.close();
				}
			} while (cursor.moveToNext());
		} else {
			cursor.close();
			return false;
		}
		cursor.close();
		stocBewertung.positionen.addAll(positionen);
		return true;
	}

	/**
	 * Expands each still-valid container with a positive CON_ANZAHL into that many rows, each with
	 * anzahl 1 and linked to that container; a container with CON_ANZAHL 3 gives three rows with
	 * the same con_id. hub_system is true when the type's TYP_SYSTEM is 'H'.
	 */
	public ArrayList<RowBewertung> getStandplatzContainerBewertungHub(int stp_id) {
		ArrayList<RowBewertung> positionen = new ArrayList<RowBewertung>();

		String sql = "select CON_ID, CON_ANZAHL, ifnull(TYP_BEWERTUNG_ART,''), ifnull(TYP_SYSTEM,'') "
				+ "FROM STOC_CONTAINER, TYPEN WHERE STOC_CONTAINER.TYP_ID = TYPEN.TYP_ID " + "AND ifnull(CON_ANZAHL,0) > 0 " + "AND STOC_CONTAINER.STP_ID = ? "
				+ "AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now'))";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int anzahl = cursor.getInt(1);
				for (int i = 1; i <= anzahl; i++) {
					RowBewertung row = new RowBewertung(false);
					int con_id = cursor.getInt(0);
					row.bwpc.add(con_id);
					row.anzahl = 1;
					row.typ_name = cursor.getString(2);
					row.hub_system = cursor.getString(3).equals("H");
					positionen.add(row);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return positionen;
	}

	/**
	 * Rebuilds the list only when it holds zero or one entry. In that case entries whose
	 * dummyEintrag is false are taken out of the list, and the grouped rows from
	 * getStandplatzContainerBewertungSchuett are appended. A list of two or more is left as it is.
	 * Nothing is deleted from the database here, and the result is always true.
	 */
	public boolean updateStandplatzContainerBewertungSchuett(Bewertung stocBewertung) {
		ArrayList<RowBewertung> akt_bewertungen = stocBewertung.positionen;

		if (akt_bewertungen.size() <= 1) {

			// alle Dummy-Einträge löschen
			ArrayList<RowBewertung> del_bewertungen = new ArrayList<RowBewertung>();
			for (RowBewertung aktBewertung : akt_bewertungen) {
				if (aktBewertung.dummyEintrag == false) {
					del_bewertungen.add(aktBewertung);
				}
			}
			if (!del_bewertungen.isEmpty()) {
				akt_bewertungen.removeAll(del_bewertungen);
			}

			// alle neuen Dummy-Einträge hinzufügen
			ArrayList<RowBewertung> new_bewertungen = getStandplatzContainerBewertungSchuett(stocBewertung.stp_id);
			akt_bewertungen.addAll(new_bewertungen);
		}

		return true;
	}

	/**
	 * Brings the in-memory positions of a Bewertung in line with the Standplatz's current
	 * containers, one position per container unit. Rows with dummyEintrag set are never counted or
	 * removed. Removed rows are also deleted from the database through delBewertungsPos. New rows
	 * are only added to the list and are stored when saveBewertungsPositionen runs.
	 */
	public boolean updateStandplatzContainerBewertungHub(Bewertung stocBewertung) {
		// Fall1: Container ist neu
		// Dummy-Eintrag neu erstellen

		// Fall2: Eintrag ist vorhanden, aber nicht mehr als Container gültig
		// Container-Bewertung löschen

		ArrayList<RowBewertung> akt_bewertungen = stocBewertung.positionen;
		int stp_id = stocBewertung.stp_id;

		ArrayList<RowBewertung> del_bewertungen = new ArrayList<RowBewertung>();
		ArrayList<RowBewertung> new_bewertungen = new ArrayList<RowBewertung>();

		for (RowBewertung aktBewertung : akt_bewertungen) {
			if (aktBewertung.dummyEintrag) {
				continue;
			}
			// Only a row's first container id is checked against the Standplatz; rows without any
			// container id are kept.
			if (aktBewertung.bwpc.size() > 0) {
				int con_id = aktBewertung.bwpc.get(0);
				if (!isGueltigContainerAmStandplatz(stp_id, con_id)) {
					del_bewertungen.add(aktBewertung);
				}
			}
		}

		String sql = "select CON_ID, CON_ANZAHL, ifnull(TYP_BEWERTUNG_ART,''), ifnull(TYP_SYSTEM,'') "
				+ "FROM STOC_CONTAINER, TYPEN WHERE STOC_CONTAINER.TYP_ID = TYPEN.TYP_ID " + "AND STOC_CONTAINER.STP_ID = ? "
				+ "AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now'))";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int con_id = cursor.getInt(0);
				int anzahl_neu = cursor.getInt(1);
				String typ_bewertungs_art = cursor.getString(2);
				boolean hubsystem = cursor.getString(3).equals("H") ? true : false;

				// anzahl_akt counts the non-dummy rows for which existsCon reports this container.
				int anzahl_akt = 0;

				for (RowBewertung aktBewertung : akt_bewertungen) {
					if (aktBewertung.dummyEintrag) {
						continue;
					}
					if (aktBewertung.existsCon(con_id)) {
						anzahl_akt++;
					}
				}

				// A lowered count discards every existing row of this container and creates
				// anzahl_neu fresh ones, so values entered in the old rows are lost. For example,
				// CON_ANZAHL 1 with three existing rows gives three removals and one new row.
				if (anzahl_neu < anzahl_akt) {
					// Anzahl wurde reduziert
					// alle Dummy-Einträge für diesen Container löschen
					for (RowBewertung aktBewertung : akt_bewertungen) {
						if (aktBewertung.dummyEintrag) {
							continue;
						}
						if (aktBewertung.existsCon(con_id)) {
							del_bewertungen.add(aktBewertung);
						}
					}
					// alle neuen Dummy-Einträge hinzufügen
					for (int row = 0; row < anzahl_neu; row++) {
						RowBewertung dummy = new RowBewertung(false);
						dummy.bwpc.add(con_id);
						dummy.anzahl = 1;
						dummy.typ_name = typ_bewertungs_art;
						dummy.hub_system = hubsystem;
						new_bewertungen.add(dummy);
					}
					continue;
				}

				// A raised count keeps the existing rows and adds only the difference: 2 rows and
				// CON_ANZAHL 4 add rows for indexes 2 and 3. Equal counts change nothing.
				if (anzahl_neu > anzahl_akt) {
					for (int row = anzahl_akt; row < anzahl_neu; row++) {
						RowBewertung dummy = new RowBewertung(false);
						dummy.bwpc.add(con_id);
						dummy.anzahl = 1;
						dummy.typ_name = typ_bewertungs_art;
						dummy.hub_system = hubsystem;
						new_bewertungen.add(dummy);
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Every collected row is non-dummy, so each one leaves the list and also loses its
		// BEWERTUNGSPOS row and links in the database.
		if (!del_bewertungen.isEmpty()) {
			stocBewertung.positionen.removeAll(del_bewertungen);
			for (RowBewertung row : del_bewertungen) {
				if (row.dummyEintrag) {
					continue;
				}
				delBewertungsPos(row.bwp_id);
			}
		}

		if (!new_bewertungen.isEmpty()) {
			stocBewertung.positionen.addAll(new_bewertungen);
		}

		return true;

	}

	/**
	 * Builds one row per combination of TYP_BEWERTUNG_ART and TYP_SYSTEM among still-valid
	 * containers with a positive count, with anzahl set to the group's summed CON_ANZAHL. Two
	 * containers of one art with counts 2 and 1 give a single row with anzahl 3.
	 */
	public ArrayList<RowBewertung> getStandplatzContainerBewertungSchuett(int stp_id) {
		ArrayList<RowBewertung> positionen = new ArrayList<RowBewertung>();

		String sql = "select sum(CON_ANZAHL), ifnull(TYP_BEWERTUNG_ART,''), ifnull(TYP_SYSTEM,'') " + "FROM STOC_CONTAINER, TYPEN "
				+ "WHERE STOC_CONTAINER.TYP_ID = TYPEN.TYP_ID " + "AND STOC_CONTAINER.STP_ID = ? " + "AND ifnull(CON_ANZAHL,0) > 0 "
				+ "AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now')) "
				+ "GROUP BY TYPEN.TYP_BEWERTUNG_ART, TYPEN.TYP_SYSTEM ";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				RowBewertung row = new RowBewertung(false);
				row.anzahl = cursor.getInt(0);
				row.typ_name = cursor.getString(1);
				row.hub_system = cursor.getString(2).equals("H") ? true : false;

				// Container ids are matched on TYP_BEWERTUNG_ART alone, so the list also takes
				// still-valid containers of that art with a zero count or of the other system.
				String sql_con = "SELECT con_id " + "FROM STOC_CONTAINER, TYPEN WHERE STOC_CONTAINER.TYP_ID = TYPEN.TYP_ID "
						+ "  AND STOC_CONTAINER.STP_ID = ?  " + "  AND TYPEN.TYP_BEWERTUNG_ART = ? "
						+ " AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now'))";

				String[] sql_args = new String[] { String.valueOf(stp_id), row.typ_name };

				Cursor cursor_con = rawquery(sql_con, sql_args);
				if (cursor_con.getCount() >= 1) {
					int con_id;
					cursor_con.moveToFirst();
					do {
						con_id = cursor_con.getInt(0);
						row.bwpc.add(con_id);
					} while (cursor_con.moveToNext());
				}
				cursor_con.close();
				positionen.add(row);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return positionen;
	}

	//
	// Standplatz
	//
	public boolean existsStandort(int stp_id) {
		String id = String.valueOf(stp_id);
		if (id.equals("")) {
			return false;
		}

		String sql = "select STP_ID " + "from STOC_STANDPLATZ where STP_ID=?";
		String[] sql_args = new String[] { id };
		Cursor cursor = rawquery(sql, sql_args);
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * Returns the Standplatz as a StocStandort, with null text columns turned into empty strings,
	 * or logs and returns null when no row has this id. STP_DATUM_BIS is read without ifnull, so
	 * this depends on the empty string saveStandorte writes when there is no date.
	 */
	public StocStandort getStandort(int stp_id) {
		String sql = "select STP_ID, ifnull(STP_PLZ,''), ifnull(STP_ORT,''), ifnull(STP_STRASSE,''), ifnull(STP_HINWEIS,''), ifnull(STP_NUMMER,''), STP_LON, STP_LAT, STP_DATUM_BIS, ifnull(STP_NEU,''), ifnull(STP_DELETED,''), ifnull(STP_CHECK,'') "
				+ "FROM STOC_STANDPLATZ WHERE STP_ID = ? ";
		String wert = String.valueOf(stp_id);
		Cursor cursor = rawquery(sql, new String[] { wert });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			StocStandort stocStandort = new StocStandort();
			stocStandort.stp_id = cursor.getInt(0);
			stocStandort.plz = cursor.getString(1);
			stocStandort.ort = cursor.getString(2);
			stocStandort.strasse = cursor.getString(3);
			stocStandort.hinweis = cursor.getString(4);
			stocStandort.nummer = cursor.getString(5);
			stocStandort.lon = cursor.getDouble(6);
			stocStandort.lat = cursor.getDouble(7);

			Date value_bis = null;
			try {
				if (cursor.getString(8).equals("")) {
					stocStandort.bis = value_bis;
				} else {
					value_bis = dateFormat.parse(cursor.getString(8));
					stocStandort.bis = value_bis;
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
			}

			stocStandort.neu = cursor.getString(9);
			stocStandort.deleted = cursor.getString(10);
			stocStandort.check = cursor.getString(11);

			cursor.close();
			return stocStandort;
		} else {
			Log.e("stoc", "Standort nicht gefunden : " + String.valueOf(stp_id));
		}

		cursor.close();
		return null;
	}

	/**
	 * Searches still-valid Standplatz rows either around lat/lon (umfeldsuche) or with substring
	 * filters on PLZ, Ort, Strasse and Hinweis. It then classifies each row by its Bewertung state
	 * and filters by statuscode. With umfeldsuche, lat and lon must be non-null; otherwise the
	 * four strings must be non-null, and an empty one adds no filter.
	 */
	public ArrayList<RowStandort> getStandorte(boolean umfeldsuche, int statuscode, String plz, String ort, String strasse, String hinweis, Double lon, Double lat) {
		ArrayList<RowStandort> allStandorte = new ArrayList<RowStandort>();

		ArrayList<String> sqlParam = new ArrayList<String>();
		String sqlWhere = "";

		GpsManager gpsManager = new GpsManager(context);

		if (umfeldsuche) {
			LatLng myLocation = new LatLng(lat, lon);
			// The bounding box from GpsManager is a coarse first filter; rows inside it but
			// farther than the radius are dropped below by their real distance. Parameters are
			// added in placeholder order (lon low, lon high, lat low, lat high), which is box
			// indexes 0, 2, 1, 3.
			ArrayList<Double> box = gpsManager.getBoundingBoxDouble(myLocation, Einstellungen.PREF_RADIUS_STANDPLATZSUCHE);
			Double lon_von = box.get(0);
			Double lat_von = box.get(1);
			Double lon_bis = box.get(2);
			Double lat_bis = box.get(3);
			sqlParam.add(String.valueOf(lon_von));
			sqlParam.add(String.valueOf(lon_bis));
			sqlParam.add(String.valueOf(lat_von));
			sqlParam.add(String.valueOf(lat_bis));
			// The values are bound as text but are still compared as numbers, because SQLite
			// applies the numeric affinity of the decimal STP_LON and STP_LAT columns to them.
			sqlWhere += " AND STP_LON > ? AND STP_LON < ? AND STP_LAT > ? AND STP_LAT < ?";
		} else {
			if (!plz.equals("")) {
				// Each filter wraps the text in % on both sides, so a value matches when it
				// contains the text anywhere. SQLite's LIKE ignores case for ASCII letters.
				sqlParam.add("%" + plz + "%");
				sqlWhere += " AND STP_PLZ like ?";
			}
			if (!ort.equals("")) {
				sqlWhere += " AND STP_ORT like ?";
				sqlParam.add("%" + ort + "%");
			}
			if (!strasse.equals("")) {
				sqlWhere += " AND STP_STRASSE like ?";
				sqlParam.add("%" + strasse + "%");
			}
			if (!hinweis.equals("")) {
				sqlWhere += " AND STP_HINWEIS like ?";
				sqlParam.add("%" + hinweis + "%");
			}
		}

		// Per Standplatz, the subqueries count heads with an empty BWK_DATUM_ABSCHLUSS (OFFEN) and
		// with a set one (ABGESCHLOSSEN), and count still-valid containers whose type has system
		// 'H' or 'S'. A further subquery sums CON_ANZAHL over still-valid containers. Sorting by
		// STP_NEU desc puts '1' rows before '0' rows.
		String sql = "select STP_ID, ifnull(STP_PLZ,''), ifnull(STP_ORT,''), ifnull(STP_STRASSE,''), ifnull(STP_HINWEIS,''), ifnull(STP_NUMMER,''), STP_LON, STP_LAT, "
				+ "(	select count(*) " + "   from STOC_BEWERTUNGSKOPF "
				+ "   where STOC_BEWERTUNGSKOPF.STP_ID = STOC_STANDPLATZ.STP_ID " + "   AND ifnull(STOC_BEWERTUNGSKOPF.BWK_DATUM_ABSCHLUSS,'') = '' ) OFFEN, "
				+ "(	select count(*) " + "   from STOC_BEWERTUNGSKOPF "
				+ "   where STOC_BEWERTUNGSKOPF.STP_ID = STOC_STANDPLATZ.STP_ID "
				+ "   AND ifnull(STOC_BEWERTUNGSKOPF.BWK_DATUM_ABSCHLUSS,'') != '' ) ABGESCHLOSSEN, "
				+ "( 	select count(*) " + "	from STOC_CONTAINER " + "	inner join TYPEN on TYPEN.TYP_ID = STOC_CONTAINER.TYP_ID "
				+ "	where TYPEN.TYP_SYSTEM = 'H' " + "	AND STOC_CONTAINER.STP_ID = STOC_STANDPLATZ.STP_ID "
				+ "	AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now')) ) CONTAINER_COUNT_H, "
				+ "( 	select count(*) " + "	from STOC_CONTAINER " + "	inner join TYPEN on TYPEN.TYP_ID = STOC_CONTAINER.TYP_ID "
				+ "	where TYPEN.TYP_SYSTEM = 'S' " + "	AND STOC_CONTAINER.STP_ID = STOC_STANDPLATZ.STP_ID "
				+ "	AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now')) ) CONTAINER_COUNT_S, "
				+ "( 	select sum(CON_ANZAHL) " + "	from STOC_CONTAINER " + "	where STOC_CONTAINER.STP_ID = STOC_STANDPLATZ.STP_ID "
				+ "	AND (ifnull(STOC_CONTAINER.CON_DATUM_BIS,'') = '' or STOC_CONTAINER.CON_DATUM_BIS > date('now')) ) CONTAINER_COUNT " + "FROM STOC_STANDPLATZ "
				+ "WHERE (ifnull(STOC_STANDPLATZ.STP_DATUM_BIS,'') = '' or STOC_STANDPLATZ.STP_DATUM_BIS > date('now')) " + sqlWhere
				+ " order by STP_NEU desc, STP_PLZ, STP_ORT, STP_STRASSE, STP_HINWEIS ";

		Cursor cursor = rawquery(sql, sqlParam.toArray(new String[sqlParam.size()]));
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				RowStandort row = new RowStandort();
				row.StpId = cursor.getInt(0);
				row.Plz = cursor.getString(1);
				row.Ort = cursor.getString(2);
				row.Strasse = cursor.getString(3);
				row.Hinweis = cursor.getString(4);
				row.Standplatznummer = cursor.getString(5);
				row.Lon = cursor.getFloat(6);
				row.Lat = cursor.getFloat(7);

				// Inside a do-while, continue jumps to the moveToNext condition, so a row beyond
				// the radius is skipped without ending the loop.
				if (umfeldsuche) {
					row.Entfernung_km = gpsManager.distance(row.Lat.floatValue(), row.Lon.floatValue(), lat, lon);
					if (row.Entfernung_km > Einstellungen.PREF_RADIUS_STANDPLATZSUCHE) {
						continue;
					}
				} else {
					row.Entfernung_km = 0.0;
				}

				int BewertungOffen = cursor.getInt(8);
				int BewertungAbgeschlossen = cursor.getInt(9);
				int ContainerH = cursor.getInt(10);
				int ContainerS = cursor.getInt(11);
				row.Count = cursor.getInt(12);

				// 'H' takes precedence over 'S' when both kinds are present; a Standplatz without
				// valid containers gets an empty system.
				if (ContainerH > 0) {
					row.System = "H";
				} else if (ContainerS > 0) {
					row.System = "S";
				} else {
					row.System = "";
				}

				// The three filter modes keep only rows in the matching state. Any other
				// statuscode keeps every row and picks READY over OFFEN over NOT_STARTED, so one
				// finished head and one open head give READY.
				if (statuscode == StandplatzSucheActivity.STATUS_NUR_BEWERTETE) {
					if (BewertungAbgeschlossen > 0) {
						row.BewertungStatuscode = StandplatzSucheActivity.BEWERTUNGSTATUS_READY;
						row.setHeader();
						allStandorte.add(row);
					}
				} else if (statuscode == StandplatzSucheActivity.STATUS_NUR_NICHT_BEWERTETE) {
					if (BewertungAbgeschlossen == 0 && BewertungOffen == 0) {
						row.BewertungStatuscode = StandplatzSucheActivity.BEWERTUNGSTATUS_NOT_STARTED;
						row.setHeader();
						allStandorte.add(row);
					}
				} else if (statuscode == StandplatzSucheActivity.STATUS_BEWERTUNG_UNVOLLSTÄNDIG) {
					if (BewertungOffen > 0) {
						row.BewertungStatuscode = StandplatzSucheActivity.BEWERTUNGSTATUS_OFFEN;
						row.setHeader();
						allStandorte.add(row);
					}
				} else {
					if (BewertungAbgeschlossen > 0) {
						row.BewertungStatuscode = StandplatzSucheActivity.BEWERTUNGSTATUS_READY;
					} else if (BewertungOffen > 0) {
						row.BewertungStatuscode = StandplatzSucheActivity.BEWERTUNGSTATUS_OFFEN;
					} else {
						row.BewertungStatuscode = StandplatzSucheActivity.BEWERTUNGSTATUS_NOT_STARTED;
					}
					row.setHeader();
					allStandorte.add(row);
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
		// For the area search the rows are reordered nearest first. Collections.sort is stable, so
		// rows at equal distance keep their SQL order.
		if (umfeldsuche) {
			Collections.sort(allStandorte, new Comparator<RowStandort>() {
				@Override
				public int compare(RowStandort s1, RowStandort s2) {
					return Double.compare(s1.Entfernung_km, s2.Entfernung_km);
				}
			});
		}
		return allStandorte;
	}

	/**
	 * Removes positions, links and heads before the Standplatz row. Containers are not removed
	 * here. While any container still refers to the Standplatz, its restrict rule rejects the
	 * final delete, and delete() logs that failure rather than raising it.
	 */
	public void delStandort(int stp_id) {
		delBewertungsKopfFromStandort(stp_id, true);
		delete("STOC_STANDPLATZ", "STP_ID=?", new String[] { String.valueOf(stp_id) });
	}

	/**
	 * Updates only the coordinates of an existing row; a null coordinate is stored as 0, the same
	 * as the column default.
	 */
	public void saveStandortGps(StocStandort standort) {
		ContentValues values = new ContentValues();
		if (standort.lon == null) {
			values.put("STP_LON", 0);
		} else {
			values.put("STP_LON", standort.lon);
		}
		if (standort.lat == null) {
			values.put("STP_LAT", 0);
		} else {
			values.put("STP_LAT", standort.lat);
		}
		update("STOC_STANDPLATZ", values, "STP_ID=?", new String[] { String.valueOf(standort.stp_id) });
	}

	/**
	 * STP_CHECK becomes '1' only when check is "1"; any other value stores '0'.
	 */
	public void saveStandortCheck(StocStandort standort) {
		ContentValues values = new ContentValues();
		if (standort.check.equals("1")) {
			values.put("STP_CHECK", "1");
		} else {
			values.put("STP_CHECK", "0");
		}
		update("STOC_STANDPLATZ", values, "STP_ID=?", new String[] { String.valueOf(standort.stp_id) });
	}

	/**
	 * Passes every Standplatz with STP_DELETED '1' to delStandort.
	 */
	public void delStandorteMarked() {
		String sql = "select STP_ID from STOC_STANDPLATZ WHERE STP_DELETED = ?";
		String[] sql_args = new String[] { "1" };
		Cursor cursor = rawquery(sql, sql_args);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int stp_id = cursor.getInt(0);
				delStandort(stp_id);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Upserts each StocStandort by STP_ID. The three flags are normalized to '1' or '0', a null
	 * date becomes "" and null coordinates become 0. With withComplete, an existing Standplatz
	 * also loses its heads, positions, links and containers after the update; a newly inserted one
	 * has none yet.
	 */
	public void saveStandorte(ArrayList<StocStandort> allStandorte, boolean withComplete) {

		for (StocStandort stocStandort : allStandorte) {
			ContentValues values = new ContentValues();
			values.put("STP_NUMMER", stocStandort.nummer);
			if (stocStandort.lon == null) {
				values.put("STP_LON", 0);
			} else {
				values.put("STP_LON", stocStandort.lon);
			}
			if (stocStandort.lat == null) {
				values.put("STP_LAT", 0);
			} else {
				values.put("STP_LAT", stocStandort.lat);
			}
			values.put("STP_PLZ", stocStandort.plz);
			values.put("STP_ORT", stocStandort.ort);
			values.put("STP_STRASSE", stocStandort.strasse);
			if (stocStandort.bis != null) {
				values.put("STP_DATUM_BIS", dateFormat.format(stocStandort.bis));
			} else {
				values.put("STP_DATUM_BIS", "");
			}
			if (stocStandort.hinweis == null) {
				values.put("STP_HINWEIS", "");
			} else {
				values.put("STP_HINWEIS", stocStandort.hinweis);
			}
			if (stocStandort.check.equals("1")) {
				values.put("STP_CHECK", "1");
			} else {
				values.put("STP_CHECK", "0");
			}
			if (stocStandort.deleted.equals("1")) {
				values.put("STP_DELETED", "1");
			} else {
				values.put("STP_DELETED", "0");
			}
			if (stocStandort.neu.equals("1")) {
				values.put("STP_NEU", "1");
			} else {
				values.put("STP_NEU", "0");
			}

			String[] sql_args = new String[] { String.valueOf(stocStandort.stp_id) };
			String sql = "select STP_ID from STOC_STANDPLATZ where STP_ID = ?";
			Cursor cursor = rawquery(sql, sql_args);

			if (cursor.getCount() > 0) {
				update("STOC_STANDPLATZ", values, "STP_ID=?", new String[] { String.valueOf(stocStandort.stp_id) });
				if (withComplete) {
					delBewertungsKopfFromStandort(stocStandort.stp_id, true);
					delContainerFromStandort(stocStandort.stp_id);
				}
			} else {
				values.put("STP_ID", stocStandort.stp_id);
				insert("STOC_STANDPLATZ", null, values);
			}
			cursor.close();
		}
	}

	//
	// Bewertung
	//

	public boolean existsAllFotosBewertung(int bwk_id) {
		// Checks each position's three photo files with Utilities.existsFoto, then the head's own
		// photo. At the first missing file it blanks that path and returns false, so at most one
		// path is cleared per call. The slot numbers passed to clearBewertungFotoPos count from 0.
		String sql = "select BWP_ID, ifnull(BWP_FOTO_PFAD1,''), ifnull(BWP_FOTO_PFAD2,''), ifnull(BWP_FOTO_PFAD3,'') " + "from STOC_BEWERTUNGSPOS WHERE BWK_ID = ?";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(bwk_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int bwpId = cursor.getInt(0);
				if (!Utilities.existsFoto(cursor.getString(1))) {
					clearBewertungFotoPos(bwpId, 0);
					cursor.close();
					return false;
				}
				if (!Utilities.existsFoto(cursor.getString(2))) {
					clearBewertungFotoPos(bwpId, 1);
					cursor.close();
					return false;
				}
				if (!Utilities.existsFoto(cursor.getString(3))) {
					clearBewertungFotoPos(bwpId, 2);
					cursor.close();
					return false;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		sql = "select ifnull(BWK_F_FOTO_PFAD,'') " + "from STOC_BEWERTUNGSKOPF WHERE BWK_ID = ?";

		cursor = rawquery(sql, new String[] { String.valueOf(bwk_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			if (!Utilities.existsFoto(cursor.getString(0))) {
				clearBewertungFoto(bwk_id);
				cursor.close();
				return false;
			}
		}
		cursor.close();
		return true;
	}

	/**
	 * Deletes every position, with its container links, of every head of the Standplatz. with_kopf
	 * then deletes the heads too; with false they stay, now without positions.
	 */
	public void delBewertungsKopfFromStandort(int stp_id, boolean with_kopf) {
		int bwp_id;

		String sql = "select STOC_BEWERTUNGSPOS.BWP_ID " + "from STOC_BEWERTUNGSPOS,STOC_BEWERTUNGSKOPF "
				+ "WHERE STOC_BEWERTUNGSPOS.BWK_ID = STOC_BEWERTUNGSKOPF.BWK_ID " + "AND STOC_BEWERTUNGSKOPF.STP_ID = ?";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				bwp_id = cursor.getInt(0);
				delBewertungsPos(bwp_id);
			} while (cursor.moveToNext());
		}
		cursor.close();
		if (with_kopf) {
			delete("STOC_BEWERTUNGSKOPF", "STP_ID=?", new String[] { String.valueOf(stp_id) });
		}
	}

	/**
	 * Blanks BWK_DATUM_ABSCHLUSS, which every query here reads as an open, incomplete Bewertung.
	 */
	public void reopenBewertung(int bwkId) {
		ContentValues values = new ContentValues();
		values.put("BWK_DATUM_ABSCHLUSS", "");
		update("STOC_BEWERTUNGSKOPF", values, "BWK_ID = ?", new String[] { String.valueOf(bwkId) });
	}

	/**
	 * zaehler 0, 1 and 2 select BWP_FOTO_PFAD1, 2 and 3, one lower than the slot numbers
	 * updateFotoBewertungsPos uses; any other value sets no column.
	 */
	public void clearBewertungFotoPos(int bwp_id, int zaehler) {
		ContentValues values = new ContentValues();
		if (zaehler == 0) {
			values.put("BWP_FOTO_PFAD1", "");
		}
		if (zaehler == 1) {
			values.put("BWP_FOTO_PFAD2", "");
		}
		if (zaehler == 2) {
			values.put("BWP_FOTO_PFAD3", "");
		}
		update("STOC_BEWERTUNGSPOS", values, "BWP_ID = ?", new String[] { String.valueOf(bwp_id) });
	}

	public void clearBewertungFoto(int bwk_id) {
		ContentValues values = new ContentValues();
		values.put("BWK_F_FOTO_PFAD", "");
		update("STOC_BEWERTUNGSKOPF", values, "BWK_ID = ?", new String[] { String.valueOf(bwk_id) });
	}

	/**
	 * BWK_NEU '2' takes the head out of the still-to-send queries, which look for '1', and stops
	 * it protecting its photo files.
	 */
	public void setSendedBewertung(int id) {
		ContentValues values = new ContentValues();
		values.put("BWK_NEU", "2");
		update("STOC_BEWERTUNGSKOPF", values, "BWK_ID = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * Matches on STP_ID, so id is a Standplatz id: every head of that Standplatz gets BWK_NEU '1'
	 * and counts as still to send again.
	 */
	public void setNotSendedBewertung(int id) {
		ContentValues values = new ContentValues();
		values.put("BWK_NEU", "1");
		update("STOC_BEWERTUNGSKOPF", values, "STP_ID = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * The head's positions and their links go first, because STOC_BEWERTUNGSPOS.BWK_ID refers to
	 * the head with 'on delete restrict'.
	 */
	public void delBewertungsKopf(int bwk_id) {
		int bwp_id;

		// Bewertungspos löschen
		String sql = "select STOC_BEWERTUNGSPOS.BWP_ID " + "from STOC_BEWERTUNGSPOS,STOC_BEWERTUNGSKOPF "
				+ "WHERE STOC_BEWERTUNGSPOS.BWK_ID = STOC_BEWERTUNGSKOPF.BWK_ID " + "AND STOC_BEWERTUNGSKOPF.BWK_ID = ?";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(bwk_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				bwp_id = cursor.getInt(0);
				delBewertungsPos(bwp_id);
			} while (cursor.moveToNext());
		}
		cursor.close();
		delete("STOC_BEWERTUNGSKOPF", "BWK_ID=?", new String[] { String.valueOf(bwk_id) });
	}

	/**
	 * Link rows go first, because STOC_MATCH_BWPCON.BWP_ID refers to the position with 'on delete
	 * restrict'.
	 */
	public void delBewertungsPos(int bwp_id) {
		delete("STOC_MATCH_BWPCON", "BWP_ID=?", new String[] { String.valueOf(bwp_id) });
		delete("STOC_BEWERTUNGSPOS", "BWP_ID=?", new String[] { String.valueOf(bwp_id) });
	}

	/**
	 * Deletes this head's positions that are linked to the container, then deletes the container
	 * together with all its remaining links, including links from other heads' positions.
	 */
	public void delBewertungsPosContainer(int bwk_id, int con_id) {
		// Bewertungspositionen löschen
		String sql = "select STOC_MATCH_BWPCON.BWP_ID " + "from STOC_BEWERTUNGSPOS, STOC_MATCH_BWPCON "
				+ "WHERE STOC_BEWERTUNGSPOS.BWP_ID = STOC_MATCH_BWPCON.BWP_ID " + "AND STOC_BEWERTUNGSPOS.BWK_ID = ?" + "AND STOC_MATCH_BWPCON.CON_ID = ?";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(bwk_id), String.valueOf(con_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int bwp_id = cursor.getInt(0);
				delBewertungsPos(bwp_id);
			} while (cursor.moveToNext());
		}

		// Container löschen
		delContainer(con_id);

		cursor.close();
	}

	/**
	 * Upserts the head by BWK_ID from the Bewertung's fields. A null abschluss is stored as "",
	 * which keeps the Bewertung open. neu is a boolean, and the column's text affinity stores true
	 * as '1', the value the still-to-send queries look for.
	 */
	public boolean saveBewertungsKopf(Bewertung stocBewertung) {
		String sql;

		ContentValues values = new ContentValues();
		values.put("BWK_ID", stocBewertung.bwk_id);
		values.put("STP_ID", stocBewertung.stp_id);
		values.put("BWK_F_BEFESTIGT", stocBewertung.f_befestigt);
		values.put("BWK_F_WINTERFREI", stocBewertung.f_winterfrei);
		values.put("BWK_F_VERSCHMUTZT", stocBewertung.f_verschmutzt);
		values.put("BWK_F_SUPERMARKT_STANDORT", stocBewertung.f_super);
		values.put("BWK_F_SUPERMARKT_OEFFENTLICH", stocBewertung.f_super_offen);
		values.put("BWK_F_SUPERMARKT_TYPE", stocBewertung.f_super_type);
		values.put("BWK_F_VERB1", stocBewertung.vb_1);
		values.put("BWK_F_VERB2", stocBewertung.vb_2);
		values.put("BWK_F_VERB3", stocBewertung.vb_3);
		values.put("BWK_F_VERB4", stocBewertung.vb_4);
		values.put("BWK_F_VERB5", stocBewertung.vb_5);
		values.put("BWK_F_VERB6", stocBewertung.vb_6);
		values.put("BWK_F_VERB7", stocBewertung.vb_7);
		values.put("BWK_F_VERB8", stocBewertung.vb_8);
		values.put("BWK_F_VERBSONST", stocBewertung.vb_sonst);
		values.put("BWK_NEU", stocBewertung.neu);
		values.put("BWK_F_FOTO_PFAD", stocBewertung.foto_pfad);

		if (stocBewertung.abschluss != null) {
			values.put("BWK_DATUM_ABSCHLUSS", dateFormat.format(stocBewertung.abschluss));
		} else {
			values.put("BWK_DATUM_ABSCHLUSS", "");
		}

		sql = "select BWK_ID from STOC_BEWERTUNGSKOPF where BWK_ID = ?";
		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stocBewertung.bwk_id) });

		if (cursor.getCount() > 0) {
			update("STOC_BEWERTUNGSKOPF", values, "BWK_ID=?", new String[] { String.valueOf(stocBewertung.bwk_id) });
		} else {
			insert("STOC_BEWERTUNGSKOPF", null, values);
		}
		cursor.close();
		return true;
	}

	/**
	 * Sets the head's photo path; setPkData also calls this with "" to clear it.
	 */
	public void updateFotoBewertung(int kopf_id, String pfad) {
		ContentValues values = new ContentValues();

		values.put("BWK_F_FOTO_PFAD", pfad);
		update("STOC_BEWERTUNGSKOPF", values, "BWK_ID=?", new String[] { String.valueOf(kopf_id) });
	}

	/**
	 * Slots 1 to 3 select the three photo columns; any other zaehler leaves values without a
	 * column.
	 */
	public void updateFotoBewertungsPos(int bwp_id, int zaehler, String pfad) {
		ContentValues values = new ContentValues();
		switch (zaehler) {
		case 1:
			values.put("BWP_FOTO_PFAD1", pfad);
			break;

		case 2:
			values.put("BWP_FOTO_PFAD2", pfad);
			break;

		case 3:
			values.put("BWP_FOTO_PFAD3", pfad);
			break;

		}

		update("STOC_BEWERTUNGSPOS", values, "BWP_ID = ?", new String[] { String.valueOf(bwp_id) });
	}

	/**
	 * Upserts heads from the backend with BWK_NEU '0', so they are neither sent again nor protect
	 * photo files. It stops with false at the first head whose Standplatz is missing locally;
	 * heads saved before that stay saved. BWK_F_FOTO_PFAD is not written, so an update keeps the
	 * local path.
	 */
	public boolean saveBewertungsKopfFromBackend(ArrayList<StocBewertungskopf> allBewertungsKopf) {
		String sql;

		for (StocBewertungskopf stocBewertungskopf : allBewertungsKopf) {
			if (!existsStandort(stocBewertungskopf.stp_id)) {
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("BWK_ID", stocBewertungskopf.bwk_id);
			values.put("STP_ID", stocBewertungskopf.stp_id);
			values.put("BWK_F_BEFESTIGT", stocBewertungskopf.f_befestigt);
			values.put("BWK_F_WINTERFREI", stocBewertungskopf.f_winterfrei);
			values.put("BWK_F_VERSCHMUTZT", stocBewertungskopf.f_verschmutzt);
			values.put("BWK_F_SUPERMARKT_STANDORT", stocBewertungskopf.f_super);
			values.put("BWK_F_SUPERMARKT_OEFFENTLICH", stocBewertungskopf.f_super_offen);
			values.put("BWK_F_SUPERMARKT_TYPE", stocBewertungskopf.f_super_type);
			values.put("BWK_F_VERB1", stocBewertungskopf.vb_1);
			values.put("BWK_F_VERB2", stocBewertungskopf.vb_2);
			values.put("BWK_F_VERB3", stocBewertungskopf.vb_3);
			values.put("BWK_F_VERB4", stocBewertungskopf.vb_4);
			values.put("BWK_F_VERB5", stocBewertungskopf.vb_5);
			values.put("BWK_F_VERB6", stocBewertungskopf.vb_6);
			values.put("BWK_F_VERB7", stocBewertungskopf.vb_7);
			values.put("BWK_F_VERBSONST", stocBewertungskopf.vb_sonst);
			// BWK_F_VERB8 is derived rather than copied from vb_8: '1' when vb_sonst holds any
			// text and '0' when it is empty.
			if (stocBewertungskopf.vb_sonst.equals("")) {
				values.put("BWK_F_VERB8", "0");
			} else {
				values.put("BWK_F_VERB8", "1");
			}
			values.put("BWK_NEU", "0");
			if (stocBewertungskopf.abschluss != null) {
				values.put("BWK_DATUM_ABSCHLUSS", dateFormat.format(stocBewertungskopf.abschluss));
			} else {
				values.put("BWK_DATUM_ABSCHLUSS", "");
			}

			sql = "select BWK_ID from STOC_BEWERTUNGSKOPF where BWK_ID = ?";

			Cursor cursor = rawquery(sql, new String[] { String.valueOf(stocBewertungskopf.bwk_id) });
			if (cursor.getCount() > 0) {
				update("STOC_BEWERTUNGSKOPF", values, "BWK_ID=?", new String[] { String.valueOf(stocBewertungskopf.bwk_id) });
			} else {
				insert("STOC_BEWERTUNGSKOPF", null, values);
			}
			cursor.close();
		}
		return true;
	}

	/**
	 * Builds a StocBewertung for the Standplatz: first the head, then its positions with photos
	 * loaded as strings, then each position's container links gathered into one list.
	 */
	public StocBewertung loadBewertung(StocActivity activity, int stp_id) {
		StocBewertung allBewertungen = new StocBewertung();

		loadBewertungsKopf(activity, stp_id, allBewertungen);
		allBewertungen.bwp = loadBewertungsPositionen(activity, allBewertungen.bwk.bwk_id);
		for (StocBewertungsPos allBewertungsPos : allBewertungen.bwp) {
			ArrayList<StocBewertungsPosContainer> allBewertungsPosContainer = loadBewertungsPosContainer(allBewertungsPos.bwp_id);
			allBewertungen.bwpc.addAll(allBewertungsPosContainer);
		}
		return allBewertungen;
	}

	/**
	 * Fills allBewertungen.bwk from the first head of the Standplatz; with no head it changes
	 * nothing and returns true. The head photo is decoded from its file and stored as the string
	 * Utilities.getStringFromBitmap makes; an empty path or an undecodable file leaves foto as "".
	 * A BWK_DATUM_ABSCHLUSS that doesn't match dateFormat makes it return false.
	 */
	public boolean loadBewertungsKopf(StocActivity activity, int stp_id, StocBewertung allBewertungen) {
		String sql = "select BWK_ID,STP_ID,ifnull(BWK_F_BEFESTIGT,''),ifnull(BWK_F_VERSCHMUTZT,''), ifnull(BWK_F_WINTERFREI,''), ifnull(BWK_F_SUPERMARKT_STANDORT,''), ifnull(BWK_F_SUPERMARKT_OEFFENTLICH,''), ifnull(BWK_F_SUPERMARKT_TYPE,-1), ifnull(BWK_F_VERB1,''), ifnull(BWK_F_VERB2,''), ifnull(BWK_F_VERB3,''), ifnull(BWK_F_VERB4,''), ifnull(BWK_F_VERB5,''), ifnull(BWK_F_VERB6,''), ifnull(BWK_F_VERB7,''), ifnull(BWK_F_VERB8,''), ifnull(BWK_F_VERBSONST,''), ifnull(BWK_F_FOTO_PFAD,''), BWK_DATUM_ABSCHLUSS "
				+ "FROM STOC_BEWERTUNGSKOPF WHERE STP_ID = ?";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			allBewertungen.bwk.bwk_id = cursor.getInt(0);
			allBewertungen.bwk.stp_id = cursor.getInt(1);
			allBewertungen.bwk.f_befestigt = cursor.getString(2);
			allBewertungen.bwk.f_verschmutzt = cursor.getString(3);
			allBewertungen.bwk.f_winterfrei = cursor.getString(4);
			allBewertungen.bwk.f_super = cursor.getString(5);
			allBewertungen.bwk.f_super_offen = cursor.getString(6);
			allBewertungen.bwk.f_super_type = cursor.getInt(7);
			allBewertungen.bwk.vb_1 = cursor.getString(8);
			allBewertungen.bwk.vb_2 = cursor.getString(9);
			allBewertungen.bwk.vb_3 = cursor.getString(10);
			allBewertungen.bwk.vb_4 = cursor.getString(11);
			allBewertungen.bwk.vb_5 = cursor.getString(12);
			allBewertungen.bwk.vb_6 = cursor.getString(13);
			allBewertungen.bwk.vb_7 = cursor.getString(14);
			allBewertungen.bwk.vb_8 = cursor.getString(15);
			allBewertungen.bwk.vb_sonst = cursor.getString(16);

			allBewertungen.bwk.foto = "";
			String path = cursor.getString(17);
			if (!path.equals("")) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					String value = Utilities.getStringFromBitmap(bitmap);
					allBewertungen.bwk.foto = value;
				}
			}

			try {
				String value = cursor.getString(18);
				if (value.equals("")) {
					allBewertungen.bwk.abschluss = null;
				} else {
					allBewertungen.bwk.abschluss = dateFormat.parse(value);
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
				cursor.close();
				return false;
			}

		}

		cursor.close();
		return true;
	}

	/**
	 * Fills the Bewertung from the first head of allBewertungen.stp_id and returns false when
	 * there is none. Unlike the other overload it keeps the photo path instead of loading the
	 * image. A bad date is only logged and leaves abschluss as it was, and neu is true only for
	 * BWK_NEU '1'.
	 */
	public boolean loadBewertungsKopf(Bewertung allBewertungen) {
		String sql = "select BWK_ID,STP_ID,ifnull(BWK_F_BEFESTIGT,''),ifnull(BWK_F_VERSCHMUTZT,''), ifnull(BWK_F_WINTERFREI,''), ifnull(BWK_F_SUPERMARKT_STANDORT,''), ifnull(BWK_F_SUPERMARKT_OEFFENTLICH,''), ifnull(BWK_F_SUPERMARKT_TYPE,-1), ifnull(BWK_F_VERB1,''), ifnull(BWK_F_VERB2,''), ifnull(BWK_F_VERB3,''), ifnull(BWK_F_VERB4,''), ifnull(BWK_F_VERB5,''), ifnull(BWK_F_VERB6,''), ifnull(BWK_F_VERB7,''), ifnull(BWK_F_VERB8,''), ifnull(BWK_F_VERBSONST,''), ifnull(BWK_F_FOTO_PFAD,''), BWK_DATUM_ABSCHLUSS, BWK_NEU "
				+ "FROM STOC_BEWERTUNGSKOPF WHERE STP_ID = ?";

		int stp_id = allBewertungen.stp_id;
		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			allBewertungen.bwk_id = cursor.getInt(0);
			allBewertungen.stp_id = cursor.getInt(1);
			allBewertungen.f_befestigt = cursor.getString(2);
			allBewertungen.f_verschmutzt = cursor.getString(3);
			allBewertungen.f_winterfrei = cursor.getString(4);
			allBewertungen.f_super = cursor.getString(5);
			allBewertungen.f_super_offen = cursor.getString(6);
			allBewertungen.f_super_type = cursor.getInt(7);
			allBewertungen.vb_1 = cursor.getString(8);
			allBewertungen.vb_2 = cursor.getString(9);
			allBewertungen.vb_3 = cursor.getString(10);
			allBewertungen.vb_4 = cursor.getString(11);
			allBewertungen.vb_5 = cursor.getString(12);
			allBewertungen.vb_6 = cursor.getString(13);
			allBewertungen.vb_7 = cursor.getString(14);
			allBewertungen.vb_8 = cursor.getString(15);
			allBewertungen.vb_sonst = cursor.getString(16);

			allBewertungen.foto_pfad = cursor.getString(17);

			try {
				String value = cursor.getString(18);
				if (value.equals("")) {
					allBewertungen.abschluss = null;
				} else {
					allBewertungen.abschluss = dateFormat.parse(value);
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
			}

			allBewertungen.neu = cursor.getString(19).equals("1");
		} else {
			cursor.close();
			return false;
		}

		cursor.close();
		return true;
	}

	/**
	 * True when a BEWERTUNGSKOPF row has this BWK_ID.
	 */
	public boolean existsBewertungsKopf(int bwk_id) {
		String id = String.valueOf(bwk_id);
		if (id.equals("")) {
			return false;
		}

		String sql = "select BWK_ID from STOC_BEWERTUNGSKOPF where BWK_ID=?";
		Cursor cursor = rawquery(sql, new String[] { id });
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**
	 * Maps each position of the head with a nonzero BWP_ID to a StocBewertungsPos. Each of the
	 * three photo paths is decoded and turned into a string, giving "" for an empty path or a file
	 * BitmapFactory can't decode.
	 */
	public ArrayList<StocBewertungsPos> loadBewertungsPositionen(StocActivity activity, int bwk_id) {
		Bitmap bitmap;
		String path;
		String value;

		ArrayList<StocBewertungsPos> allPositionen = new ArrayList<StocBewertungsPos>();

		String sql = "select BWP_ID, ifnull(BWP_F_ETIKETT_CODE,-1), ifnull(BWP_ROLLEN,''), ifnull(BWP_F_ZUSTAND_CODE,-1), ifnull(BWP_F_ANZ_CONTAINER,0), ifnull(BWP_F_EINWURF_OHNE_SPLITTERSCHUTZ,''), ifnull(BWP_F_BAUJAHR,0), ifnull(BWP_OPT1,''), ifnull(BWP_OPT2,''), ifnull(BWP_OPT3,''), ifnull(BWP_OPT4,''), ifnull(BWP_OPT5,''), ifnull(BWP_OPT6,''), ifnull(BWP_OPT7,''), ifnull(BWP_OPT8,''), ifnull(BWP_FOTO_PFAD1,''), ifnull(BWP_FOTO_PFAD2,''), ifnull(BWP_FOTO_PFAD3,'') FROM STOC_BEWERTUNGSPOS WHERE BWK_ID = ? ";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(bwk_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocBewertungsPos allBewertungsPos = new StocBewertungsPos();
				allBewertungsPos.bwp_id = cursor.getInt(0);
				if (allBewertungsPos.bwp_id != 0) {
					allBewertungsPos.bwk_id = bwk_id;
					allBewertungsPos.etikette = cursor.getInt(1);
					allBewertungsPos.rollen = cursor.getString(2);
					allBewertungsPos.zustand = cursor.getInt(3);
					allBewertungsPos.anzahl_container = cursor.getInt(4);
					allBewertungsPos.einwurf_ohne_splitterschutz = cursor.getString(5);
					allBewertungsPos.baujahr = cursor.getInt(6);
					allBewertungsPos.opt1 = cursor.getString(7);
					allBewertungsPos.opt2 = cursor.getString(8);
					allBewertungsPos.opt3 = cursor.getString(9);
					allBewertungsPos.opt4 = cursor.getString(10);
					allBewertungsPos.opt5 = cursor.getString(11);
					allBewertungsPos.opt6 = cursor.getString(12);
					allBewertungsPos.opt7 = cursor.getString(13);
					allBewertungsPos.opt8 = cursor.getString(14);

					allBewertungsPos.foto1 = "";
					allBewertungsPos.foto2 = "";
					allBewertungsPos.foto3 = "";
					path = cursor.getString(15);
					if (!path.equals("")) {
						bitmap = BitmapFactory.decodeFile(path);
						if (bitmap != null) {
							value = Utilities.getStringFromBitmap(bitmap);
							allBewertungsPos.foto1 = value;
						}
					}
					path = cursor.getString(16);
					if (!path.equals("")) {
						bitmap = BitmapFactory.decodeFile(path);
						if (bitmap != null) {
							value = Utilities.getStringFromBitmap(bitmap);
							allBewertungsPos.foto2 = value;
						}
					}
					path = cursor.getString(17);
					if (!path.equals("")) {
						bitmap = BitmapFactory.decodeFile(path);
						if (bitmap != null) {
							value = Utilities.getStringFromBitmap(bitmap);
							allBewertungsPos.foto3 = value;
						}
					}

					allPositionen.add(allBewertungsPos);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return allPositionen;
	}

	/**
	 * Lists one position's link rows as bwp_id and con_id pairs.
	 */
	public ArrayList<StocBewertungsPosContainer> loadBewertungsPosContainer(int bwp_id) {
		ArrayList<StocBewertungsPosContainer> allPositionen = new ArrayList<StocBewertungsPosContainer>();

		String sql = "select CON_ID FROM STOC_MATCH_BWPCON WHERE BWP_ID = ? ";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(bwp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				StocBewertungsPosContainer container = new StocBewertungsPosContainer();
				container.con_id = cursor.getInt(0);
				container.bwp_id = bwp_id;
				allPositionen.add(container);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return allPositionen;
	}

	/**
	 * Upserts every non-dummy row as a position of stocBewertung.bwk_id and then replaces that
	 * position's container links. Dummy rows are neither stored nor linked.
	 */
	public boolean saveBewertungsPositionen(Bewertung stocBewertung) {
		for (RowBewertung row : stocBewertung.positionen) {
			if (row.dummyEintrag) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("BWK_ID", stocBewertung.bwk_id);
			values.put("BWP_ID", row.bwp_id);
			values.put("BWP_F_ETIKETT_CODE", row.f_etikette);
			values.put("BWP_ROLLEN", row.f_rollen);
			values.put("BWP_F_ZUSTAND_CODE", row.f_zustand);
			values.put("BWP_F_ANZ_CONTAINER", row.f_anz_countainer);
			values.put("BWP_F_EINWURF_OHNE_SPLITTERSCHUTZ", row.f_einwurf_ohne_splitterschutz);
			values.put("BWP_F_BAUJAHR", row.f_baujahr);
			values.put("BWP_OPT1", row.opt1);
			values.put("BWP_OPT2", row.opt2);
			values.put("BWP_OPT3", row.opt3);
			values.put("BWP_OPT4", row.opt4);
			values.put("BWP_OPT5", row.opt5);
			values.put("BWP_OPT6", row.opt6);
			values.put("BWP_OPT7", row.opt7);
			values.put("BWP_OPT8", row.opt8);

			values.put("BWP_FOTO_PFAD1", row.foto1_pfad);
			values.put("BWP_FOTO_PFAD2", row.foto2_pfad);
			values.put("BWP_FOTO_PFAD3", row.foto3_pfad);

			int bwp_id = row.bwp_id;
			String sql = "select BWP_ID from STOC_BEWERTUNGSPOS where BWP_ID = ?";
			Cursor cursor = rawquery(sql, new String[] { String.valueOf(bwp_id) });
			if (cursor.getCount() > 0) {
				update("STOC_BEWERTUNGSPOS", values, "BWP_ID=?", new String[] { String.valueOf(bwp_id) });
			} else {
				insert("STOC_BEWERTUNGSPOS", null, values);
			}
			cursor.close();

			// Match bewertung - container
			delete("STOC_MATCH_BWPCON", "BWP_ID=?", new String[] { String.valueOf(bwp_id) });
			for (Integer con_id : row.bwpc) {
				ContentValues cv = new ContentValues();
				cv.put("CON_ID", con_id);
				cv.put("BWP_ID", row.bwp_id);
				insert("STOC_MATCH_BWPCON", null, cv);
			}
		}
		return true;
	}

	/**
	 * Upserts positions from the backend and stops with false at the first one whose head doesn't
	 * exist locally; earlier positions stay saved. Photo path columns aren't written, so local
	 * paths survive an update.
	 */
	public boolean saveBewertungsPosFromBackend(ArrayList<StocBewertungsPos> allBewertungsPos) {
		for (StocBewertungsPos stocBewertungpos : allBewertungsPos) {
			if (!existsBewertungsKopf(stocBewertungpos.bwk_id)) {
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("BWK_ID", stocBewertungpos.bwk_id);
			values.put("BWP_ID", stocBewertungpos.bwp_id);
			values.put("BWP_F_ETIKETT_CODE", stocBewertungpos.etikette);
			values.put("BWP_ROLLEN", stocBewertungpos.rollen);
			values.put("BWP_F_ZUSTAND_CODE", stocBewertungpos.zustand);
			values.put("BWP_F_ANZ_CONTAINER", stocBewertungpos.anzahl_container);
			values.put("BWP_F_EINWURF_OHNE_SPLITTERSCHUTZ", stocBewertungpos.einwurf_ohne_splitterschutz);
			values.put("BWP_F_BAUJAHR", stocBewertungpos.baujahr);
			values.put("BWP_OPT1", stocBewertungpos.opt1);
			values.put("BWP_OPT2", stocBewertungpos.opt2);
			values.put("BWP_OPT3", stocBewertungpos.opt3);
			values.put("BWP_OPT4", stocBewertungpos.opt4);
			values.put("BWP_OPT5", stocBewertungpos.opt5);
			values.put("BWP_OPT6", stocBewertungpos.opt6);
			values.put("BWP_OPT7", stocBewertungpos.opt7);
			values.put("BWP_OPT8", stocBewertungpos.opt8);

			int bwp_id = stocBewertungpos.bwp_id;
			String sql = "select BWP_ID from STOC_BEWERTUNGSPOS where BWP_ID = ?";
			Cursor cursor = rawquery(sql, new String[] { String.valueOf(bwp_id) });
			if (cursor.getCount() > 0) {
				update("STOC_BEWERTUNGSPOS", values, "BWP_ID=?", new String[] { String.valueOf(bwp_id) });
			} else {
				insert("STOC_BEWERTUNGSPOS", null, values);
			}
			cursor.close();
		}
		return true;
	}

	public boolean existsBewertungsPos(int bwp_id) {
		String id = String.valueOf(bwp_id);
		if (id.equals("")) {
			return false;
		}

		String sql = "select BWP_ID from STOC_BEWERTUNGSPOS where BWP_ID=?";
		Cursor cursor = rawquery(sql, new String[] { id });
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}

		cursor.close();
		return false;

	}

	/**
	 * Stores links from the backend after checking that both the position and the container exist,
	 * returning false at the first link where either is missing. An existing pair is updated with
	 * the same values, which leaves it as it was.
	 */
	public boolean saveBewertungsPosContainer(ArrayList<StocBewertungsPosContainer> AllBewertungsPosContainer) {
		for (StocBewertungsPosContainer stocBewertungsPosContainer : AllBewertungsPosContainer) {
			if (!existsBewertungsPos(stocBewertungsPosContainer.bwp_id)) {
				return false;
			}

			if (!existsContainer(stocBewertungsPosContainer.con_id)) {
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("BWP_ID", stocBewertungsPosContainer.bwp_id);
			values.put("CON_ID", stocBewertungsPosContainer.con_id);

			String sql = "select BWP_ID from STOC_MATCH_BWPCON where BWP_ID = ? and CON_ID = ?";
			Cursor c = rawquery(sql, new String[] { String.valueOf(stocBewertungsPosContainer.bwp_id), String.valueOf(stocBewertungsPosContainer.con_id) });
			if (c.getCount() > 0) {
				update("STOC_MATCH_BWPCON", values, "BWP_ID=? and CON_ID=?",
						new String[] { String.valueOf(stocBewertungsPosContainer.bwp_id), String.valueOf(stocBewertungsPosContainer.con_id) });
			} else {
				insert("STOC_MATCH_BWPCON", null, values);
			}
			c.close();
		}
		return true;
	}

	//
	// Container
	//

	public void delContainer(int con_id) {
		delete("STOC_MATCH_BWPCON", "CON_ID=?", new String[] { String.valueOf(con_id) });
		delete("STOC_CONTAINER", "CON_ID=?", new String[] { String.valueOf(con_id) });
	}

	/**
	 * Deletes every container of the Standplatz, expired ones included, each with its links.
	 */
	public void delContainerFromStandort(int stp_id) {
		String sql = "select CON_ID from STOC_CONTAINER WHERE STP_ID = ?";
		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int con_id = cursor.getInt(0);
				delContainer(con_id);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Deletes every container flagged with CON_DELETED '1', each with its links.
	 */
	public void delContainerMarked() {
		String sql = "select CON_ID from STOC_CONTAINER WHERE CON_DELETED = ?";
		String[] sql_args = new String[] { "1" };
		Cursor cursor = rawquery(sql, sql_args);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				int con_id = cursor.getInt(0);
				delContainer(con_id);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Writes the edited count. When check is set, it also marks the container and its Standplatz
	 * as checked. A false check leaves both flags as they are rather than resetting them.
	 */
	public void saveContainerAnzahl(RowBehaelter stocContainer) {
		ContentValues values = new ContentValues();
		values.put("CON_ANZAHL", stocContainer.anzahl);
		if (stocContainer.check) {
			values.put("CON_CHECK", "1");
		}
		update("STOC_CONTAINER", values, "CON_ID=?", new String[] { String.valueOf(stocContainer.con_id) });

		if (stocContainer.check) {
			ContentValues cv = new ContentValues();
			cv.put("STP_CHECK", "1");
			update("STOC_STANDPLATZ", cv, "STP_ID=?", new String[] { String.valueOf(stocContainer.stp_id) });
		}
	}

	/**
	 * Upserts one container by CON_ID after checking that its Standplatz and type exist locally,
	 * as the container's foreign keys require. When either is missing it saves nothing and returns
	 * false. Flags are normalized to '1' or '0' and a null date to "".
	 */
	public boolean saveContainer(StocContainer stocContainer) {
		if (!existsStandort(stocContainer.stp_id)) {
			return false;
		}

		if (!existsTypen(stocContainer.typ_id)) {
			return false;
		}

		ContentValues values = new ContentValues();
		values.put("CON_ID", stocContainer.con_id);
		values.put("STP_ID", stocContainer.stp_id);
		values.put("TYP_ID", stocContainer.typ_id);
		values.put("CON_ANZAHL", stocContainer.anzahl);
		if (stocContainer.bis != null) {
			values.put("CON_DATUM_BIS", dateFormat.format(stocContainer.bis));
		} else {
			values.put("CON_DATUM_BIS", "");
		}
		if (stocContainer.check.equals("1")) {
			values.put("CON_CHECK", "1");
		} else {
			values.put("CON_CHECK", "0");
		}
		if (stocContainer.deleted.equals("1")) {
			values.put("CON_DELETED", "1");
		} else {
			values.put("CON_DELETED", "0");
		}
		if (stocContainer.neu.equals("1")) {
			values.put("CON_NEU", "1");
		} else {
			values.put("CON_NEU", "0");
		}

		String[] sql_args = new String[] { String.valueOf(stocContainer.con_id) };
		String sql = "select CON_ID from STOC_CONTAINER where CON_ID = ?";
		Cursor cursor = rawquery(sql, sql_args);
		if (cursor.getCount() > 0) {
			update("STOC_CONTAINER", values, "CON_ID=?", new String[] { String.valueOf(stocContainer.con_id) });
		} else {
			insert("STOC_CONTAINER", null, values);
		}
		cursor.close();
		return true;
	}

	/**
	 * Returns the container with its flags as text, or null when no row has this id; an empty date
	 * leaves bis null.
	 */
	public StocContainer getContainer(int con_id) {
		StocContainer stocContainer = null;

		String sql = "select CON_ID, STP_ID, TYP_ID, CON_ANZAHL, CON_DATUM_BIS, ifnull(CON_NEU,''), ifnull(CON_DELETED,''), ifnull(CON_CHECK,'') "
				+ "FROM STOC_CONTAINER WHERE CON_ID = ? ";

		Cursor cursor = rawquery(sql, new String[] { String.valueOf(con_id) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			stocContainer = new StocContainer();
			stocContainer.con_id = cursor.getInt(0);
			stocContainer.stp_id = cursor.getInt(1);
			stocContainer.typ_id = cursor.getString(2);
			stocContainer.anzahl = cursor.getInt(3);
			Date value_bis = null;
			try {
				if (cursor.getString(4).equals("")) {
					stocContainer.bis = value_bis;
				} else {
					value_bis = dateFormat.parse(cursor.getString(4));
					stocContainer.bis = value_bis;
				}
			} catch (ParseException ex) {
				ex.printStackTrace();
			}
			stocContainer.neu = cursor.getString(5);
			stocContainer.deleted = cursor.getString(6);
			stocContainer.check = cursor.getString(7);
		}
		cursor.close();
		return stocContainer;
	}

	/**
	 * Saves in list order and stops with false at the first container that saveContainer rejects;
	 * containers before it stay saved.
	 */
	public boolean saveContainer(ArrayList<StocContainer> AllStocContainer) {
		for (StocContainer stocContainer : AllStocContainer) {
			if (!saveContainer(stocContainer)) {
				return false;
			}
		}
		return true;
	}

	public boolean existsContainer(int con_id) {
		String sql = "select CON_ID from STOC_CONTAINER where CON_ID=?";
		String params = String.valueOf(con_id);
		Cursor cursor = rawquery(sql, new String[] { params });
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;

	}

	/**
	 * True when the container belongs to the Standplatz and its CON_DATUM_BIS is empty or later
	 * than today, by the same text comparison the other validity checks use.
	 */
	public boolean isGueltigContainerAmStandplatz(int stp_id, int con_id) {
		String sql = "select 1 from STOC_CONTAINER where STP_ID=? and CON_ID=? and (ifnull(CON_DATUM_BIS,'') = '' or CON_DATUM_BIS > date('now'))";
		Cursor cursor = rawquery(sql, new String[] { String.valueOf(stp_id), String.valueOf(con_id) });
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	//
	// KEYS
	//
	// Liefert den nächsten negativen (lokalen) Schlüssel für key_id
	public int getKey(String key_id) {
		ContentValues values = new ContentValues();
		sqlite.beginTransaction();
		int key_wert = -1;
		Cursor cursor = null;
		try {
			cursor = rawquery("SELECT KEY_NR from KEYCOUNT where KEY_ID=?", new String[] { key_id });
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				key_wert = cursor.getInt(0);
				key_wert--;
				values.put("KEY_NR", key_wert);
				update("KEYCOUNT", values, "KEY_ID=?", new String[] { key_id });
			} else {
				key_wert = -1;
				values.put("KEY_ID", key_id);
				values.put("KEY_NR", key_wert);
				insert("KEYCOUNT", null, values);
			}
			sqlite.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			sqlite.endTransaction();
			cursor.close();
		}

		return key_wert;
	}

	//
	// SQL
	//
	public Cursor rawquery(String query, String[] sql_args) {
		String logValue = "";

		if (sql_args != null && sql_args.length > 0) {
			for (String string : sql_args) {
				if (logValue.length() > 0) {
					logValue += ',';
				}
				logValue += "'";
				logValue += string;
				logValue += "'";
			}
		} else {
			logValue = "";
		}

		Cursor cursor = null;
		try {
			cursor = sqlite.rawQuery(query, sql_args);
		} catch (SQLiteException ex) {
			LogException(ex, query);
		}

		return cursor;

	}

	/**
	 * insertOrThrow turns failures such as a duplicate primary key into exceptions, which are then
	 * logged with the values. The result is the new rowid, or 0 after a failure.
	 */
	public long insert(String table, String nullColumnHack, ContentValues values) {
		long return_value = 0;
		try {
			return_value = sqlite.insertOrThrow(table, nullColumnHack, values);
		} catch (SQLiteException ex) {
			LogException(ex, values.toString());
		}
		return return_value;

	}

	/**
	 * Returns the number of rows changed, or 0 after a logged failure.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		int return_value = 0;
		try {
			return_value = sqlite.update(table, values, whereClause, whereArgs);
		} catch (SQLiteException ex) {
			LogException(ex, values.toString());
		}
		return return_value;
	}

	/**
	 * A foreign key's restrict rule arrives here as an SQLiteException; it is logged with the
	 * where clause and the method returns 0.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		int return_value = 0;
		try {
			return_value = sqlite.delete(table, whereClause, whereArgs);
		} catch (SQLiteException ex) {
			LogException(ex, whereClause);
		}
		return return_value;
	}

	/**
	 * Takes the database as a parameter so the helper can run schema statements on its own db
	 * before the adapter's handle is set.
	 */
	public void execSQL(SQLiteDatabase db, String query) {
		try {
			db.execSQL(query);
		} catch (SQLiteException ex) {
			LogException(ex, query);
		}
	}

	/**
	 * Writes one error log line with the message, the statement and two caller names. The depths 3
	 * and 4 are fixed, so the names point to methods above the wrapper only when LogException is
	 * reached through one of the wrappers in this class.
	 */
	private void LogException(SQLiteException ex, String query) {
		String formatterString = "SQL: %s(%s), Caller: %s";
		String caller = getMethodName(4) + "/" + getMethodName(3);
		String logMessage = String.format(formatterString, ex.getMessage(), query, caller);
		Log.e("StocException", logMessage);
	}

	/**
	 * Returns the method name at index 1 + depth of the array Thread.getStackTrace returns,
	 * counted from the top. The top of that array holds the stack-trace calls themselves, so
	 * adding or removing a method between a caller and this call shifts every result.
	 */
	public static String getMethodName(final int depth) {
		final StackTraceElement[] ste = Thread.currentThread().getStackTrace();
		return ste[1 + depth].getMethodName();
	}


	//
	// Klasse Datenbankhelper
	//

	public static class DatenbankHelper extends SQLiteOpenHelper {
		Context _context;
		DBAdapter adapter;
		/**
		 * Becomes true when onCreate has built the schema in a new file.
		 */
		public boolean deletePictures = false;

		DatenbankHelper(Context context, DBAdapter dbAdapter) {
			super(context, "sto", null, version);
			this.adapter = dbAdapter;
			_context = context;
		}

		/**
		 * Runs for every connection before onCreate, onUpgrade and onOpen. SQLite leaves foreign
		 * keys off per connection by default, so without this call the restrict rules in createSql
		 * would not be enforced.
		 */
		@Override
		public void onConfigure(SQLiteDatabase db) {
			super.onConfigure(db);

			// aktiveren der tabellenbeziehungen
			db.setForeignKeyConstraintsEnabled(true);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			for (String sql : createSql) {
				adapter.execSQL(db, sql);
			}
			deletePictures = true;
		}

		/**
		 * Any version increase drops every table and rebuilds the schema, so all local data is
		 * lost. A lower version goes to onDowngrade instead, which SQLiteOpenHelper makes throw by
		 * default.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (String sql : dropSql) {
				adapter.execSQL(db, sql);
			}

			onCreate(db);
		}

	}
}
