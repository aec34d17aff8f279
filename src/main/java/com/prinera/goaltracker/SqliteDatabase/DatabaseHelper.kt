/*
 * Keeps goal records in one SQLite table through an SQLiteOpenHelper. The table is created on the
 * first open, and on a version upgrade it is dropped and created again, which discards every
 * stored goal. Inserts write all ten goal fields and let the database fill in the id and
 * timestamp. Updates change only the saved amount, remaining amount and progress for one id, and
 * deletes remove one id. Reads return every row as GoalDetails in id order. Insert, delete and
 * read close the database when done; update leaves it open.
 */
package com.prinera.goaltracker.SqliteDatabase

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.prinera.goaltracker.SqliteDatabase.Model.GoalDetails

import java.util.ArrayList

class DatabaseHelper(val context: Context?, val name: String?, val factory: SQLiteDatabase.CursorFactory?, val version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    /**
     * These names are shared by CREATE_TABLE, the writes and the reads. Changing one only reaches
     * a device's existing table after a version bump, because onCreate runs only when no database
     * exists yet.
     */
    val TABLE_NAME = "notes"
    val COLUMN_ID = "id"
    val COLUMN_PROFILEIMAGE = "profileimage"
    val COLUMN_GOALNAME = "goaltitle"
    val COLUMN_GOALDESC = "goaldesc"
    val COLUMN_GOALTYPE = "goaltype"
    val COLUMN_GOALAMOUNT = "goalamount"
    val COLUMN_GOALSTARTDATE = "goalstartdate"
    val COLUMN_GOALENDDATE = "goalenddate"
    val COLUMN_GOALSAVEDAMOUNT = "goalsavedamt"
    val COLUMN_GOALREMAININGAMOUNT = "goalremainingamt"
    val COLUMN_GOALPROGRESS = "goalprogress"
    /**
     * No method writes this column, so each row gets the insert time from its DEFAULT; allNotes
     * does not read it back.
     */
    val COLUMN_TIMESTAMP = "timestamp"

    // Create table SQL query
    val CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            COLUMN_PROFILEIMAGE + " TEXT," +
            COLUMN_GOALNAME + " TEXT," +
            COLUMN_GOALDESC + " TEXT," +
            COLUMN_GOALTYPE + " TEXT," +
            COLUMN_GOALAMOUNT + " TEXT," +
            COLUMN_GOALSTARTDATE + " TEXT," +
            COLUMN_GOALENDDATE + " TEXT," +
            COLUMN_GOALSAVEDAMOUNT + " TEXT," +
            COLUMN_GOALREMAININGAMOUNT + " TEXT," +
            COLUMN_GOALPROGRESS + " TEXT," +
            COLUMN_TIMESTAMP + " DATETIME DEFAULT CURRENT_TIMESTAMP" + ")"

    /**
     * SQLiteOpenHelper calls this once, when the database file is first created on opening.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(CREATE_TABLE)
    }

    /**
     * This runs when the stored version is lower than the constructor's version; the drop and
     * recreate lose all saved goals.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        db?.execSQL("DROP TABLE IF EXISTS ${TABLE_NAME}")
        onCreate(db)
    }

    /*Insert Goal Data into the database*/
    fun insertNote(
        profileImage: String,
        goalname: String,
        goaldesc: String,
        goaltype: String,
        goalamount: String,
        goalstartdate: String,
        goalenddate: String,
        goalsavedamt: String,
        goalremainingamt: String,
        goalprogress: String
    ): Long {
        // The first writableDatabase access opens or creates the file, which triggers onCreate or
        // onUpgrade before the insert.
        val db = this.writableDatabase

        val value = ContentValues()
        value.put(COLUMN_PROFILEIMAGE, profileImage)
        value.put(COLUMN_GOALNAME, goalname)
        value.put(COLUMN_GOALDESC, goaldesc)
        value.put(COLUMN_GOALTYPE, goaltype)
        value.put(COLUMN_GOALAMOUNT, goalamount)
        value.put(COLUMN_GOALSTARTDATE, goalstartdate)
        value.put(COLUMN_GOALENDDATE, goalenddate)
        value.put(COLUMN_GOALSAVEDAMOUNT, goalsavedamt)
        value.put(COLUMN_GOALREMAININGAMOUNT, goalremainingamt)
        value.put(COLUMN_GOALPROGRESS, goalprogress)

        // This returns the new AUTOINCREMENT id, or -1 if the insert failed.
        val id = db.insert(TABLE_NAME, null, value)

        // The connection is closed after each insert, so the next call opens it again.
        db.close()

        return id
    }

    /*Update the Goal related data to the database using ID*/
    fun updateNote(id: String?, savedamount: String, remainingamt: String, goalprogress: String): Int {
        val db = this.writableDatabase

        val value = ContentValues()
        value.put(COLUMN_GOALSAVEDAMOUNT, savedamount)
        value.put(COLUMN_GOALREMAININGAMOUNT, remainingamt)
        // Name, amount, dates and the other fields are left out of the values, so this update
        // leaves them as they are.
        value.put(COLUMN_GOALPROGRESS, goalprogress)

        // A missing id binds an empty value, which matches no row
        val result = db?.update(TABLE_NAME, value, "${COLUMN_ID} = ?", arrayOf(id ?: ""))!!

        // 1 when at least one row was updated, otherwise 0
        return if (result >= 1) 1 else 0
    }

    /*Delete Goals from the database using ID*/
    fun deleteNote(id: String) {
        val db = this.writableDatabase
        // The id is bound as an argument; if no row matches, nothing is removed and no count is
        // returned.
        db.delete(TABLE_NAME, "${COLUMN_ID} = ?", arrayOf(id))
        db.close()
    }

    /*Get All Goals from the database*/
    val allNotes: MutableList<GoalDetails> get() {
        val notes = ArrayList<GoalDetails>()
        // AUTOINCREMENT ids only grow, so ascending id order is insertion order; for example, ids
        // 1, 2 and 5 come back as 1, 2, 5.
        val selectQuery = "SELECT  * FROM ${TABLE_NAME} ORDER BY ${COLUMN_ID} ASC"
        val db = this.writableDatabase

        val cursor = db.rawQuery(selectQuery, null)

        // On an empty table, moveToFirst returns false and the list comes back empty.
        if (cursor.moveToFirst()) {
            do {
                // Column indexes are looked up by name for each row, so the mapping does not
                // depend on column order in the table.
                val note = GoalDetails(
                    id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID)),
                    profileImage = cursor.getString(cursor.getColumnIndex(COLUMN_PROFILEIMAGE)),
                    goalname = cursor.getString(cursor.getColumnIndex(COLUMN_GOALNAME)),
                    goaldesc = cursor.getString(cursor.getColumnIndex(COLUMN_GOALDESC)),
                    goaltype = cursor.getString(cursor.getColumnIndex(COLUMN_GOALTYPE)),
                    goalamount = cursor.getString(cursor.getColumnIndex(COLUMN_GOALAMOUNT)),
                    goalstartdate = cursor.getString(cursor.getColumnIndex(COLUMN_GOALSTARTDATE)),
                    goalenddate = cursor.getString(cursor.getColumnIndex(COLUMN_GOALENDDATE)),
                    goalsavedamount = cursor.getString(cursor.getColumnIndex(COLUMN_GOALSAVEDAMOUNT)),
                    goalremainingamount = cursor.getString(cursor.getColumnIndex(COLUMN_GOALREMAININGAMOUNT)),
                    goalprogress = cursor.getString(cursor.getColumnIndex(COLUMN_GOALPROGRESS))
                )
                notes.add(note)
            } while (cursor.moveToNext())
        }

        // The cursor is closed before its database.
        cursor.close()
        db.close()
        return notes
    }

}
