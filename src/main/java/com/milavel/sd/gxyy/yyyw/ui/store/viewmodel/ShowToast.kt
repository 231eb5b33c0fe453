package com.milavel.sd.gxyy.yyyw.ui.store.viewmodel

import com.milavel.sd.gxyy.yyyw.utils.SimpleToast

/**
 * Shows msg in the app's shared toast.
 */
fun showToast(msg: String) = SimpleToast.show(msg)
