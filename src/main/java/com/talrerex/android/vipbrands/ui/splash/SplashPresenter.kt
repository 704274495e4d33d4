/*
 * Contract for splash startup: fetch initial settings, decide from version names whether to force
 * an update or store countries, and load mobile categories.
 */
package com.talrerex.android.vipbrands.ui.splash

import com.talrerex.android.vipbrands.data.remote.model.country.Set

import java.util.ArrayList

interface SplashPresenter<V:SplashView>{
   fun getInit(view: V)
   fun controlVersionName(
      view: V,
      versionName: String,
      lastVersion: String?,
      forceUpdate: Boolean,
      set: ArrayList<Set>?
   )
   fun getMobileCategories(
      view: V,
      language: String?,
      fromLink: Boolean?,
      showUpdate: Boolean
   )
}
