/*
 * Mutable holder for one category or status row; every field starts empty.
 */
package `in`.fenvador.whatsapstatus.model

class CategoryModel {
    var categoryId: String = ""
    var subcategoryId: String = ""
    var categoryName: String = ""
    var statusId: String = ""
    var status: String = ""
}
