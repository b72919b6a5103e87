package com.welderex.wear.pojo

/**
 * One book category of json/index_structure.json: its name, and its books either as groups
 * (list, each with the book ids in array) or as plain book ids (dtype).
 */
class BookStructureEntity {
    var category: String? = null

    var dtype: List<String>? = null

    var list: List<BookGroup>? = null

    class BookGroup {
        var name: String? = null

        var array: List<String>? = null
    }
}
