/*
 * An empty class: an instance carries no data beyond its type.
 */
package com.milavel.sd.gxyy.yyyw.ui.message.bean

class ClearServiceMsgEvent {
}
