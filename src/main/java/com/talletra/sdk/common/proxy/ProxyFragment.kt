/*
 * Attaches a fragment with no view to an activity so that the activity's lifecycle reaches
 * LoginCore. addFragmentOnUiThread posts to the main thread, where addFragment adds at most one
 * ProxyFragment per fragment manager, found by its tag. After that, each lifecycle callback first
 * runs the framework's own handling. It then looks up a LoginCore method by an annotation class
 * and a numeric id and invokes it on LoginCore.instance, the one shared receiver of all six
 * forwarded events.
 */
package com.talletra.sdk.common.proxy

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import com.talletra.sdk.common.event.LoginCore

import quadaRex.AnnotatedMethodInvoker
import quadaRex.LifecycleCreate
import quadaRex.LifecycleDestroy
import quadaRex.LifecyclePause
import quadaRex.LifecycleResume
import quadaRex.LifecycleStart
import quadaRex.LifecycleStop

// Forwards each lifecycle event to the LoginCore handler tagged with the matching annotation and id
internal class ProxyFragment : Fragment() {

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The annotation class and the id together pick the handler, and each of the six callbacks
        // passes its own pair, so a copied block needs both changed.
        val method = AnnotatedMethodInvoker.findAnnotatedMethod(
            LoginCore::class.java,
            LifecycleCreate::class.java, 10211
        )
        AnnotatedMethodInvoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onDestroy() {
        super.onDestroy()
        val method = AnnotatedMethodInvoker.findAnnotatedMethod(
            LoginCore::class.java,
            LifecycleDestroy::class.java, 10216
        )
        AnnotatedMethodInvoker.invokeMethod(LoginCore.instance, method)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    override fun onPause() {
        super.onPause()
        val method = AnnotatedMethodInvoker.findAnnotatedMethod(
            LoginCore::class.java,
            LifecyclePause::class.java, 10214
        )
        AnnotatedMethodInvoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onResume() {
        super.onResume()
        val method = AnnotatedMethodInvoker.findAnnotatedMethod(
            LoginCore::class.java,
            LifecycleResume::class.java, 10213
        )
        AnnotatedMethodInvoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        val method = AnnotatedMethodInvoker.findAnnotatedMethod(
            LoginCore::class.java,
            LifecycleStart::class.java, 10212
        )
        AnnotatedMethodInvoker.invokeMethod(LoginCore.instance, method)
    }

    @Deprecated("Deprecated in Java")
    override fun onStop() {
        super.onStop()
        val method = AnnotatedMethodInvoker.findAnnotatedMethod(
            LoginCore::class.java,
            LifecycleStop::class.java, 10215
        )
        AnnotatedMethodInvoker.invokeMethod(LoginCore.instance, method)
    }

    companion object {
        /**
         * The ProxyFragment's own tag: AndroidX's lifecycle library adds its fragment under
         * "androidx.lifecycle.LifecycleDispatcher.report_fragment_tag", which must not stop this one.
         */
        private const val FRAGMENT_TAG = "com.talletra.sdk.common.proxy.ProxyFragment"

        fun addFragmentOnUiThread(activity: Activity?) {
            // A null activity is ignored; fragment transactions, including
            // executePendingTransactions, have to run on the main thread, hence the post.
            activity?.run { runOnUiThread { addFragment(this)} }
        }
        private fun addFragment(activity: Activity) {
            val fragmentManager = activity.fragmentManager
            // Looking up by tag first keeps repeated calls for the same activity from stacking
            // several proxies, which would forward each event more than once.
            var fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG)
            if (null == fragment) {
                fragment = ProxyFragment()
                fragmentManager.beginTransaction().add(
                    fragment,
                    FRAGMENT_TAG
                ).commitAllowingStateLoss()
                // commitAllowingStateLoss lets the add go through even after the activity saved
                // its state, and executing it at once makes the fragment findable by tag right
                // away, so a second call straight after adds nothing.
                fragmentManager.executePendingTransactions()
            }
        }
    }
}
