/*
 * Holds one event parameter as a mutable name and an untyped value.
 */
package com.talrerex.android.vipbrands.util.codeUtil

class EventModel(var paramName:String?,var paramValue:Any?)
