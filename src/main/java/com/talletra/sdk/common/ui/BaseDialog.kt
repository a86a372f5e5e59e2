package com.talletra.sdk.common.ui

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Base of the SDK's dialogs: inflates the layout that getLayoutRes names and keeps its view.
 */
abstract class BaseDialog : DialogFragment() {
    var rootView: View? = null

    abstract fun getLayoutRes(): Int

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutRes(), container, false)
        return rootView
    }
}
