package com.talrerex.android.vipbrands.data.remote.model.checkout

/** The checkout's address block is the order's ({delivery, billing}). */
typealias AddressInformation = com.talrerex.android.vipbrands.data.remote.model.myOrder.AddressInformation
