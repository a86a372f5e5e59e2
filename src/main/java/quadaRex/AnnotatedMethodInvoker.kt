/*
 * Finds a method declared on a class whose given annotation carries a matching requestCode, then
 * calls it reflectively on a LoginCore. findAnnotatedMethod filters methods by annotation presence
 * and defers to matchesRequestCode, which reads requestCode from that one annotation type.
 * invokeMethod takes the resulting Method, which may be null, and runs it with no arguments.
 */
package quadaRex

import com.talletra.sdk.common.event.LoginCore
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Looks up and calls methods marked with a Lifecycle annotation or Receiver7 by request code.
 */
object AnnotatedMethodInvoker {

    /**
     * Only methods declared on c itself are scanned, not inherited ones. The JVM does not fix the
     * order of declaredMethods, so if two methods share the same annotation and code, either may
     * be returned; null means no match.
     */
    fun <A : Annotation> findAnnotatedMethod(
        c: Class<*>,
        annotation: Class<A>, requestCode: Int
    ): Method? {
        for (m in c.declaredMethods) {
            if (m.isAnnotationPresent(annotation)) {
                if (matchesRequestCode(m, annotation, requestCode)) {
                    return m
                }
            }
        }
        return null
    }

    /**
     * A null method does nothing. The method is called on loginCore with no arguments.
     */
    fun invokeMethod(loginCore: LoginCore, executeMethod: Method?) {
        try {
            executeMethod?.run {
                // Setting accessibility lets private annotated methods be called, where invoke
                // would otherwise throw IllegalAccessException.
                if (!isAccessible) {
                    isAccessible = true
                }
                // No arguments are passed. Exceptions thrown by the method itself arrive wrapped
                // in InvocationTargetException and are only printed.
                invoke(loginCore)
            }
        } catch (e: IllegalAccessException) {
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
        // Annotation classes other than these seven always give false.
        when (c) {
            LifecycleCreate::class.java -> {
                val annotation = m.getAnnotation(LifecycleCreate::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            LifecycleStart::class.java -> {
                val annotation = m.getAnnotation(LifecycleStart::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            LifecycleResume::class.java -> {
                val annotation = m.getAnnotation(LifecycleResume::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            LifecyclePause::class.java -> {
                val annotation = m.getAnnotation(LifecyclePause::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            LifecycleStop::class.java -> {
                val annotation = m.getAnnotation(LifecycleStop::class.java)
                return annotation != null && requestCode == annotation.requestCode
            }
            LifecycleDestroy::class.java -> {
                val annotation = m.getAnnotation(LifecycleDestroy::class.java)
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
