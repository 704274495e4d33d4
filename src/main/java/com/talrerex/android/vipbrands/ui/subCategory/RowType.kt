/*
 * Names two row layouts, each carrying an integer code.
 */
package com.talrerex.android.vipbrands.ui.subCategory

enum class RowType(val rowType: Int) {
    SINGLE_ROW(2),
    HALF_ROW(1);
}
