/*
 * Every field is a nullable String; the list adapters parse add_time to a Long and compare status
 * as text.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.bean

data class MessageItem(
		var id: String?,
		var title:String?,
		var start_time: String?,
		var end_time: String?,
		var status: String?,
		var message_state: String?,
		var ext: String?,
		var pic: String?,
		var intro: String?,
		var add_time: String?,
		var message_type: String?,
		var activity_status: String?,
		var h5_link: String?
)
