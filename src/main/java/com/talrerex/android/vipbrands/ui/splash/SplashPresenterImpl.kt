/*
 * Drives splash startup from an init response. getInit fetches settings on the IO scheduler, hands
 * fees to the view and picks the version fields for the current build. It then passes them to
 * controlVersionName, which either shows the forced update popup or stores the countries with a
 * flag saying whether data should be loaded. getMobileCategories is a separate fetch whose result
 * goes to the view together with the caller's flags. All view callbacks run on the main thread. A
 * code other than "200.0000", or a missing set, shows a warning dialog.
 */
package com.talrerex.android.vipbrands.ui.splash

import android.util.Log

import com.talrerex.android.vipbrands.BuildConfig
import com.talrerex.android.vipbrands.data.NetworkModule
import com.talrerex.android.vipbrands.data.remote.model.country.Set

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class SplashPresenterImpl<V : SplashView> : SplashPresenter<V> {

   override fun getInit(view: V) {
      NetworkModule().getInit("YOUR_API_KEY")
         .subscribeOn(
            Schedulers.io()
         )
         .observeOn(
            AndroidSchedulers.mainThread()
         )
         .doOnSuccess {
            Log.d("TAG", "getInit: " +it+" ")
         }
         .doOnError {
            Log.d("TAG", "getInit: " +it+" ")

         }
         .subscribe({
            // This is an exact match, so a null code goes to the warning branch.
            if (it.code == "200.0000"){
               if (it.result?.set != null) {
                  val set = it.result.set
                  // Fees are saved before the version check, so they are stored even when the
                  // update popup follows.
                  view.saveFeesToDatabase(set)
                  var version= set.platformInfo?.version
                  var forceUpdate = set.platformInfo?.forceUpdate
                  var lastVersion = set.platformInfo?.lastVersion
                  // A build type of "huaweiRelease" replaces all three version fields with their
                  // Huawei counterparts. Every other build uses the default fields.
                  if (BuildConfig.BUILD_TYPE == "huaweiRelease") {
                     version= set.platformInfo?.versionHuawei
                     forceUpdate = set.platformInfo?.forceUpdateHuawei
                     lastVersion = set.platformInfo?.lastVersionHuawei
                  }
                  // version and forceUpdate must be present, because the non-null assertions throw
                  // otherwise. lastVersion and the countries may still be null at this point.
                  controlVersionName(view,version!!,lastVersion,forceUpdate!!,set.countries)
               } else {
                  view.openWarningDialog(it.message.toString())
               }
            }else{
               view.openWarningDialog(it.message.toString())
            }
         }, {
            view.openWarningDialog(it.message.toString())
         })
   }

   override fun controlVersionName(
      view: V,
      versionName: String,
      lastVersion: String?,
      forceUpdate: Boolean,
      set: ArrayList<Set>?
   ) {
      // Each of these stays 0 when its name is not found in the table.
      var currentVersion = 0
      var versionCode = 0
      var lastVersionCode = 0
      // Position of each released version name; versions are compared by their position
      val versionTable = if (BuildConfig.FLAVOR.equals("fragrances",false) || BuildConfig.BUILD_TYPE == "huaweiRelease"){
         mapOf(
            1 to "1.0",
            2 to "1.1",
            3 to "1.2",
            4 to "1.3",
            5 to "1.4",
            6 to "1.5",
            7 to "1.6",
            8 to "1.7",
            9 to "1.8",
            10 to "1.9",
            11 to "2.0",
            12 to "2.1",
            13 to "2.2",
            14 to "2.3",
            15 to "2.4",
            16 to "2.5",
            17 to "2.6",
            18 to "2.7",
            19 to "2.8",
            20 to "2.9",
            21 to "3.0",
            22 to "3.1",
            23 to "3.2",
            24 to "3.3",
            25 to "3.4",
            26 to "3.5",
            27 to "3.6",
            28 to "3.7",
            29 to "3.8",
            30 to "3.9",
            31 to "4.0"
         )
      }else {
         mapOf(
            1 to "3.0",
            2 to "3.1",
            3 to "3.2",
            4 to "3.3",
            5 to "3.4",
            6 to "3.5",
            7 to "3.6",
            8 to "3.7",
            9 to "3.8",
            10 to "3.9",
            11 to "3.1.0",
            12 to "3.1.1",
            13 to "3.1.2",
            14 to "3.1.3",
            15 to "3.1.4",
            16 to "3.1.5",
            17 to "3.1.6",
            18 to "3.1.7",
            19 to "3.1.8",
            20 to "3.1.9",
            21 to "3.2.0",
            22 to "3.2.1",
            23 to "3.2.2",
            24 to "3.2.3",
            25 to "3.2.4",
            26 to "3.2.5",
            27 to "3.2.6",
            28 to "3.2.7",
            29 to "3.2.8",
            30 to "3.2.9",
            31 to "3.3.0",
            32 to "3.3.1",
            33 to "3.3.2",
            34 to "3.3.3",
            35 to "3.3.4",
            36 to "3.3.5",
            37 to "3.3.6",
            38 to "3.3.7",
            39 to "3.3.8",
            40 to "3.3.9",
            41 to "3.4.0",
            42 to "3.4.1",
            43 to "3.4.2",
            44 to "3.4.3",
            45 to "3.4.4",
            46 to "3.4.5",
            47 to "3.4.6",
            48 to "3.4.7",
            49 to "3.4.8",
            50 to "3.4.9",
            51 to "3.5.0",
            52 to "3.5.1",
            53 to "3.5.2",
            54 to "3.5.3",
            55 to "3.5.4",
            56 to "3.5.5",
            57 to "3.5.6",
            58 to "3.5.7",
            59 to "3.5.8",
            60 to "3.5.9"
         )
      }

      // Scans every position and records where the current name, the fixed name "3.4.0" and the
      // latest name appear. With the second table, "3.4.2" gives currentVersion 43 and "3.4.0"
      // gives versionCode 41. The first table has no "3.4.0", so versionCode stays 0 there.
      for (element in versionTable.keys) {
         if (versionName.equals(versionTable[element]))
            currentVersion = element
         if ("3.4.0".equals(versionTable[element]))
            versionCode = element
         // A null lastVersion matches no entry, because the nullable equals returns true only when
         // the other value is also null.
         if (lastVersion.equals(versionTable[element]))
            lastVersionCode = element
      }
      // Example with the second table: forceUpdate true and current name "3.4.2" gives 43 >= 41,
      // so the popup shows and the countries are not saved. With current name "3.3.0" (31), the
      // else branch runs instead.
      if (forceUpdate && currentVersion >= versionCode) {
         view.showForceUpdatePopup()
      } else {
         // This is true only when the latest name sits after "3.4.0". A latest name of "3.5.0"
         // gives 51 > 41, so true. An unknown latest name stays 0, so false.
         val loadData = versionCode < lastVersionCode
         // The countries list must be present here, because a null set throws through the
         // assertion.
         view.saveCountriesToDatabase(set!!, loadData)
      }
   }

   override fun getMobileCategories(
      view: V,
      language: String?,
      fromLink: Boolean?,
      showUpdate: Boolean
   ) {
      NetworkModule().getMobileCategories("YOUR_API_KEY")
         .subscribeOn(
            Schedulers.io()
         )
         .observeOn(
            AndroidSchedulers.mainThread()
         )
         .doOnSuccess {
            Log.d("TAG", "getMobileCategories: " + it)
         }
         .doOnError {
            Log.d("TAG", "getMobileCategories: " + it)
         }
         .subscribe({ it ->
            if ("200.0000".equals(it.code, false)) {
               // A matching code with a missing set is handled like a failure and shows the
               // message.
               if (it.result?.set != null) {
                  // language, fromLink and showUpdate pass through untouched, so the view can
                  // continue its own flow with them.
                  view.onMobileCategoriesLoaded(it.result?.set, language, fromLink, showUpdate)
               } else {
                  view.openWarningDialog(it.message.toString())
               }
            } else {
               view.openWarningDialog(it.message.toString())
            }
         }, {
            view.openWarningDialog(it.message.toString())
         })

   }

}
