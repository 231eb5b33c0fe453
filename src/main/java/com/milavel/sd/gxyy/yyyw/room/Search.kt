/*
 * Room row for one saved search term.
 */
package com.milavel.sd.gxyy.yyyw.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 搜索历史（tb_search）
 */
@Entity(tableName = "tb_search")
data class Search(val value: String) {
    /**
     * Left at 0 so Room assigns it on insert; equals ignores it.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
