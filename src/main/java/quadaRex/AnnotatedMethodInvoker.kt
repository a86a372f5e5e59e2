package quadaRex

import com.talletra.sdk.common.event.LoginCore
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Looks up and calls methods marked with Receiver1 to Receiver7 by request code.
 */
object AnnotatedMethodInvoker {

    fun <A : Annotation> findAnnotatedMethod(
        c: Class<*>,
        annotation: Class<A>, requestCode: Int
    ): Method? {
        // Only methods declared on c are searched, not inherited ones. Their order is unspecified,
        // so duplicate codes give no fixed winner.
        for (m in c.declaredMethods) {
            if (m.isAnnotationPresent(annotation)) {
                if (matchesRequestCode(m, annotation, requestCode)) {
                    return m
                }
            }
        }
        // Null when no method carries the annotation with this request code.
        return null
    }

    /**
     * A null method does nothing. The method is called on dsChannelManager with no arguments.
     */
    fun invokeMethod(dsChannelManager: LoginCore, executeMethod: Method?) {
        try {
            executeMethod?.run {
                if (!isAccessible) {
                    // Lets private methods be invoked.
                    isAccessible = true
                }
                invoke(dsChannelManager)
            }
        } catch (e: IllegalAccessException) {
            // Access and invocation errors are only printed, so the caller cannot tell a failed
            // call from a successful one.
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        }
    }

    fun matchesRequestCode(
        m: Method,
        c: Class<*>,
        requestCode: Int
    ): Boolean {
        // Annotation classes other than Receiver1 to Receiver7 always give false.
        when (c) {
            Receiver1::class.java -> {
                val annotation = m.getAnnotation(Receiver1::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            Receiver2::class.java -> {
                val annotation = m.getAnnotation(Receiver2::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            Receiver3::class.java -> {
                val annotation = m.getAnnotation(Receiver3::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            Receiver4::class.java -> {
                val annotation = m.getAnnotation(Receiver4::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            Receiver5::class.java -> {
                val annotation = m.getAnnotation(Receiver5::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            Receiver6::class.java -> {
                val annotation = m.getAnnotation(Receiver6::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            Receiver7::class.java -> {
                val annotation = m.getAnnotation(Receiver7::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            else -> return false
        }
    }

}
