package com.talrerex.android.vipbrands.data.remote.model.product

/** A title is a Name ({ar, en}) under another name. */
typealias Title = Name
