/*
 * RUNTIME retention lets AnnotatedMethodInvoker detect this annotation and read its requestCode.
 */
package quadaRex

@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
@Retention(AnnotationRetention.RUNTIME)
annotation class LifecycleCreate(val requestCode: Int)
