/*
 * Implements the empty presenter contract for this screen, with no behavior.
 */
package com.talrerex.android.vipbrands.ui.navSecondSubCategory

class SecondSubCategoryPresenterImpl<V : SecondSubCategoryView> : SecondSubCategoryPresenter<V>
