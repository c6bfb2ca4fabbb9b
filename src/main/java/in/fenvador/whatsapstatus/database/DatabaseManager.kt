/*
 * Installs a prebuilt SQLite database shipped in the app assets and hands out handles to it.
 * initialize compares the version stored in preferences with dataBaseVersion and deletes a
 * mismatched copy. When no file is present, it copies the asset again through createDatabase and
 * copyDatabase. getDataBasePath fills the shared filePath, which copyDatabase writes and
 * openDatabase opens. close releases both the direct handle and the SQLiteOpenHelper one.
 */
package `in`.fenvador.whatsapstatus.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.Environment
import android.util.Log
import `in`.fenvador.whatsapstatus.ui.MyApplication
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DatabaseManager(private val myContext: Context) : SQLiteOpenHelper(myContext, dataBaseName, null, dataBaseVersion) {
    private var myDataBase: SQLiteDatabase? = null

    companion object {
        /**
         * Saved to preferences after each copy; raising it makes initialize replace the installed
         * file on the next run.
         */
        private const val dataBaseVersion = 3
        private const val dataBaseName = "status.db"
        private const val packageName = "in.fenvador.whatsapstatus"
        /**
         * checkDatabase always tests this fixed path, while getDataBasePath uses it only below API
         * 28.
         */
        private val dataBasePath = "${Environment.getDataDirectory()}/data/$packageName/databases/"
        /**
         * Kept in the companion, so it is shared by every instance; set by getDataBasePath before
         * copyDatabase or openDatabase use it.
         */
        var filePath = ""
    }

    fun initialize() {
        if (checkDatabase()) {
            // Drop the existing copy when the stored version differs so it is re-copied from assets
            val version: Int? = MyApplication.getInstance()?.getPrefManager()?.getVersion("dbVersion")
            // A missing preference counts as a mismatch. For example, a stored 2 against 3 deletes
            // the file, so the check below finds it absent and copies again.
            if (version == null || dataBaseVersion != version) {
                val dbFile = myContext.getDatabasePath(dataBaseName)
                println("Dev in 1 dbFile")
                if (!dbFile.delete()) {
                    Log.w("SQLite", "Unable to update database")
                }
            }
        }

        if (!checkDatabase()) {
            println("Dev in 2 createDatabase")
            this.createDatabase()
        }

    }

    private fun createDatabase() {

        var dbExist = this.checkDatabase()

        if (dbExist) {
            println(" Database exists.")
        } else {
            // Opening readableDatabase makes SQLiteOpenHelper create the databases directory and
            // an empty file, which the copy then overwrites.
            readableDatabase
            try {
                this.copyDatabase()
            } catch (e: IOException) {
                // The IOException becomes an Error, which the callers' IOException handlers do not
                // catch.
                throw Error("Error copying database")
            }

        }
    }

    private fun checkDatabase(): Boolean {
        var checkDB = false

        try {
            val myPath = dataBasePath + dataBaseName
            checkDB = File(myPath).exists()

        } catch (e: SQLiteException) {

            println("Database doesn't exist.....")
        }

        return checkDB
    }

    private fun copyDatabase() {
        // Copies the asset in 1024-byte chunks until read no longer returns a positive count, then
        // records the version before closing the streams.
        val myInput = myContext.assets.open(dataBaseName)

        getDataBasePath()
        val myOutput = FileOutputStream(filePath)
        val buffer = ByteArray(1024)

        var length = myInput.read(buffer)
        while (length > 0) {
            myOutput.write(buffer, 0, length)
            length = myInput.read(buffer)
        }
        println("Dev in 3 copyDatabase")
        MyApplication.getInstance()?.getPrefManager()?.setVersion("dbVersion", dataBaseVersion)
        myOutput.flush()
        myOutput.close()
        myInput.close()
    }

    private fun getDataBasePath() {
        // From API 28 the path comes from the helper's own database file, opened and closed here;
        // earlier versions use the fixed path.
        if (Build.VERSION.SDK_INT >= 28) {
            val myReadableDb = readableDatabase
            filePath = myReadableDb.path
            myReadableDb.close()
        } else
            filePath = dataBasePath + dataBaseName
    }

    @Throws(SQLException::class)
    fun openDatabase() {
        getDataBasePath()
        // Opens read-write with no cursor factory and throws SQLException if the file at filePath
        // cannot be opened.
        myDataBase = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE)
    }

    @Synchronized
    override fun close() {
        // The direct handle from openDatabase is closed before the helper's cached handle;
        // @Synchronized locks on this instance.
        if (myDataBase != null)
            myDataBase!!.close()

        super.close()

    }

    /**
     * Left empty because the tables come from the copied asset file.
     */
    override fun onCreate(db: SQLiteDatabase) {

    }

    /**
     * Only logs the versions; content updates happen through initialize deleting and re-copying
     * the file.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        println(" version database --> $oldVersion -- $newVersion")
    }

}
