/*
 * Reads categories, subcategories and status rows from the bundled SQLite database and turns each
 * row into a CategoryModel. The constructor builds one DatabaseManager. createDatabase asks it to
 * install or refresh the file. Each query method then calls open to get a handle, walks the
 * cursor, closes the cursor and the manager, and returns the filled list. createDatabase must run
 * before the first query so that the file exists. myDataBase is the handle shared between open and
 * the queries.
 */
package `in`.fenvador.whatsapstatus.database

import android.app.Activity
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import `in`.fenvador.whatsapstatus.model.CategoryModel
import java.io.IOException

class DataBaseHelper(activity: Activity) {
    /**
     * Null until open succeeds; open sets it from the helper's readableDatabase, and all three
     * query methods read it.
     */
    private var myDataBase: SQLiteDatabase? = null
    private var dbHelper: DatabaseManager? = null

    init {
        try {
            // If construction throws IOException, the message is printed and dbHelper stays null.
            dbHelper = DatabaseManager(activity)
        } catch (e: IOException) {
            println("Techno_Status DBQuery error --> ${e.localizedMessage}")
        }
    }

    /**
     * Delegates to DatabaseManager.initialize, which copies the asset file or replaces a copy with
     * a different stored version. IOException is printed, not rethrown, and returning this lets
     * calls be chained.
     */
    fun createDatabase(): DataBaseHelper {
        try {
            dbHelper!!.initialize()
        } catch (e: IOException) {
            println("Techno_Status createDatabase error --> ${e.localizedMessage}")
        }
        return this
    }

    fun open(): DataBaseHelper {
        try {
            // openDatabase resolves DatabaseManager.filePath and opens that file directly. close
            // then releases that handle and the helper's own, so the handle kept below is a fresh
            // one from SQLiteOpenHelper.
            dbHelper!!.openDatabase()
            dbHelper!!.close()
            myDataBase = dbHelper!!.readableDatabase
        } catch (sqle: SQLException) {
            println("Techno_Status open error --> ${sqle.localizedMessage}")
        }
        return this
    }

    /**
     * The manager's close shuts both its direct handle and the SQLiteOpenHelper handle, and
     * myDataBase is the latter.
     */
    private fun close() {
        dbHelper!!.close()
    }


    fun getSubCategory(category_id : String): ArrayList<CategoryModel> {
        open()
        val arraylist: ArrayList<CategoryModel> = ArrayList()
        val res: Cursor = myDataBase!!.rawQuery("SELECT * FROM tbl_subcategory where category_id = ?", arrayOf(category_id))

        while (res.moveToNext()) {
            val categoryModel = CategoryModel()
            // Columns are read by position: 0 to categoryId, 1 to subcategoryId and 2 to
            // categoryName, so the table's column order must match.
            categoryModel.categoryId = res.getString(0)
            categoryModel.subcategoryId = res.getString(1)
            categoryModel.categoryName = res.getString(2)
            arraylist.add(categoryModel)
        }
        res.close()
        close()
        return arraylist
    }
    fun getNewCategory(): ArrayList<CategoryModel> {
        open()
        val arraylist: ArrayList<CategoryModel> = ArrayList()
        // Grouping by c2 gives one row per distinct c2 value, with c1 taken from a row of that
        // group. For example, three statuses sharing one c2 give a single entry.
        val res: Cursor = myDataBase!!.rawQuery("SELECT c1,c2 FROM tbl_new_status group by c2 ",null)

        while (res.moveToNext()) {
            val categoryModel = CategoryModel()
            categoryModel.categoryId = res.getString(0)
            categoryModel.categoryName = res.getString(1)
            arraylist.add(categoryModel)

        }
        res.close()
        close()
        return arraylist
    }

    fun getStatus(category_id: String, subcategory_id: String,type:String,categoryName:String): java.util.ArrayList<CategoryModel> {
        open()
        val arraylist: java.util.ArrayList<CategoryModel> = java.util.ArrayList()
        try {
            // Type "New" reads tbl_new_status by the name from getNewCategory and ignores both
            // ids. Any other type filters tbl_status by the two ids and ignores categoryName.
            val res:Cursor = if (type == "New") {
                myDataBase!!.rawQuery("SELECT * FROM tbl_new_status where c2 = ?", arrayOf(categoryName))
            }
            else {
                myDataBase!!.rawQuery("SELECT * FROM tbl_status where category_id = ? and subcategory_id = ?", arrayOf(category_id, subcategory_id))
            }
            while (res.moveToNext()) {
                val categoryModel = CategoryModel()
                categoryModel.statusId = res.getString(0)
                // The two tables differ in layout: tbl_new_status holds the name at 1 and the text
                // at 2, while tbl_status holds the ids at 1 and 2 and the text at 3.
                if (type == "New") {
                    categoryModel.categoryName = res.getString(1)
                    categoryModel.status = res.getString(2)

                }
                else {
                    categoryModel.categoryId = res.getString(1)
                    categoryModel.subcategoryId = res.getString(2)
                    categoryModel.status = res.getString(3)

                }
                arraylist.add(categoryModel)
            }
            res.close()
            close()
        } catch (e: Exception) {
            // A failure while querying or reading is printed, and the rows added so far are still
            // returned.
            println("Techno_Status getStatus error --> ${e.localizedMessage}")

        }
        return arraylist
    }

}
