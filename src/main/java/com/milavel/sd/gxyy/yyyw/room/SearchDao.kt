/*
 * Room DAO over tb_search that adds one or more Search rows, reads them all ordered by id, or
 * clears the table.
 */
package com.milavel.sd.gxyy.yyyw.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SearchDao {

    @Insert
    fun insert(vararg search: Search)

    @Query("SELECT * FROM tb_search Order By id")
    fun getAll(): List<Search>

    @Query("Delete From tb_search")
    fun deleteAll()
}
