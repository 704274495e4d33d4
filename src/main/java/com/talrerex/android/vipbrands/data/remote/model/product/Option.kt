package com.talrerex.android.vipbrands.data.remote.model.product

/** A product's size option has the shape of a bag line's option ({id, size}). */
typealias Option = com.talrerex.android.vipbrands.data.remote.model.shoppingBag.ProductOption
