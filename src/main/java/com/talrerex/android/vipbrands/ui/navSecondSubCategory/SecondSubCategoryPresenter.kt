/*
 * Declares a presenter type for this screen, with no members.
 */
package com.talrerex.android.vipbrands.ui.navSecondSubCategory

interface SecondSubCategoryPresenter<V : SecondSubCategoryView>
