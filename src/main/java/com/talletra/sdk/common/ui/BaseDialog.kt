package com.talletra.sdk.common.ui

import android.app.DialogFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * Base of the SDK's dialogs: inflates the layout that getLayoutRes names and keeps its view.
 */
abstract class BaseDialog : DialogFragment() {
    var rootView: View? = null

    abstract fun getLayoutRes(): Int

    @Deprecated("Deprecated in Java")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layouts carry their own title; the window's empty one would only take room.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = inflater.inflate(getLayoutRes(), container, false)
        return rootView
    }
}
