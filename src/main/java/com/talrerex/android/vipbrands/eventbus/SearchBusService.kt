/*
 * Holder for one nullable search string named searchReselect.
 */
package com.talrerex.android.vipbrands.eventbus

data class SearchBusService(val searchReselect: String?)
