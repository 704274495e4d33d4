/*
 * Declares an abstract lookup that maps an event key to a token string.
 */
package com.talrerex.android.vipbrands.util.codeUtil

abstract class EventTokenService() {
    abstract fun getEventToken(key:String?):String
}
