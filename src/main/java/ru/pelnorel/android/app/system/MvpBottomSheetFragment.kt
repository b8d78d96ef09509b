package ru.pelnorel.android.app.system

/**
 * The bottom panels' base: Moxy's bottom sheet dialog fragment (moxy-material).
 */
typealias MvpBottomSheetFragment = moxy.MvpBottomSheetDialogFragment
