package com.talletra.sdk.common.proxy

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.talletra.sdk.common.core.DSChannelManager
import com.talletra.sdk.common.event.LoginCore

import quadaRex.sydaTec_2
import quadaRex.quadaRex_2
import quadaRex.lorvaTia_2
import quadaRex.ly_login_coreCore5_2
import quadaRex.ly_login_coreCore7
import quadaRex.ly_login_coreCore8
import quadaRex.ly_login_coreCore9

// Forwards each lifecycle event to the DSChannelManager handler tagged with the matching annotation and id
internal class ProxyFragment : Fragment() {

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each lifecycle override calls super first, as Fragment requires, and only then forwards
        // its own annotation and id pair.
        val method = sydaTec_2.sydaTec(
            DSChannelManager.getInstance().javaClass,
            quadaRex_2::class.java, 10211
        )
        sydaTec_2.sydaTec(LoginCore.sydaTec(), method)
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        val method = sydaTec_2.sydaTec(
            DSChannelManager.getInstance().javaClass,
            lorvaTia_2::class.java, 10216
        )
        sydaTec_2.sydaTec(LoginCore.sydaTec(), method)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onPause() {
        super.onPause()
        val method = sydaTec_2.sydaTec(
            DSChannelManager.getInstance().javaClass,
            ly_login_coreCore5_2::class.java, 10214
        )
        sydaTec_2.sydaTec(LoginCore.sydaTec(), method)
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()
        val method = sydaTec_2.sydaTec(
            DSChannelManager.getInstance().javaClass,
            ly_login_coreCore7::class.java, 10213
        )
        sydaTec_2.sydaTec(LoginCore.sydaTec(), method)
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        val method = sydaTec_2.sydaTec(
            DSChannelManager.getInstance().javaClass,
            ly_login_coreCore8::class.java, 10212
        )
        sydaTec_2.sydaTec(LoginCore.sydaTec(), method)
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()
        val method = sydaTec_2.sydaTec(
            DSChannelManager.getInstance().javaClass,
            ly_login_coreCore9::class.java, 10215
        )
        sydaTec_2.sydaTec(LoginCore.sydaTec(), method)
    }

    companion object {
        /**
         * Any fragment already registered under this tag, whatever its class, makes addFragment
         * skip adding a ProxyFragment.
         */
        private const val REPORT_FRAGMENT_TAG = "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag"

        fun addFragmentOnUiThread(activity: Activity?) {
            // A null activity is a no-op. The fragment transaction below has to run on the main
            // thread.
            activity?.run { runOnUiThread { addFragment(this)} }
        }
        /**
         * At most one fragment per activity holds this tag, so calling this again adds nothing.
         */
        private fun addFragment(activity: Activity) {
            val fragmentManager = activity.fragmentManager
            var fragmentLifts = fragmentManager.findFragmentByTag(REPORT_FRAGMENT_TAG)
            if (null == fragmentLifts) {
                fragmentLifts = ProxyFragment()
                fragmentManager.beginTransaction().add(
                    fragmentLifts,
                    REPORT_FRAGMENT_TAG
                ).commitAllowingStateLoss()
                // Runs the add at once so that a later call finds it by tag and does not add a
                // second ProxyFragment.
                fragmentManager.executePendingTransactions()
            }
        }
    }
}
