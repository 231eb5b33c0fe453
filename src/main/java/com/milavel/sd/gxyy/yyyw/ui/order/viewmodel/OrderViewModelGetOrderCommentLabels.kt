/*
 * Requests the comment labels for an order type and passes the whole response to the view model's
 * success or failure handler, whichever execute picks.
 */
package com.milavel.sd.gxyy.yyyw.ui.order.viewmodel

import androidx.lifecycle.viewModelScope
import com.milavel.sd.gxyy.yyyw.config.execute
import com.milavel.sd.gxyy.yyyw.net.VRetrofit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun OrderViewModel.getOrderCommentLabels(type: String) = viewModelScope.launch {
    // Only the network call moves to the IO dispatcher; the handlers below resume on
    // viewModelScope's dispatcher.
    val response = withContext(Dispatchers.IO) {
        VRetrofit.service.getOrderCommentLabels(type)
    }
    response.execute({
        onOrderCommentLabelsSuccess(response)
    }, {
        onOrderCommentLabelsFailure(response)
    })
}
