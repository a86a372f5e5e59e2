/*
 * Wraps one lazily created ThreadPoolExecutor that background work is submitted to through
 * execute. The core size and maximum size come from the CPU count, while the queue capacity and
 * idle timeout are fixed values. If a submission fails, the exception is logged and not passed to
 * the caller.
 */
package com.talletra.sdk.common.net

import com.talletra.sdk.common.util.LogUtil
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ThreadPoolUtils {

    /**
     * Must be declared above the pool-size fields, because property initializers run top to
     * bottom. With 8 CPUs, the core size is min(7, 4) = 4 and the maximum is 17. With 2 CPUs, the
     * core size is 1, raised to 2, and the maximum is 5.
     */
    val cpuNum = Runtime.getRuntime().availableProcessors()

    companion object {
        private val lazyInstance: Lazy<ThreadPoolUtils> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ThreadPoolUtils() }
        // Delegates to the synchronized lazy, so every caller shares one pool.
        val instance by lazyInstance
    }

    //线程池的基本大小
    private val corePoolSize = (cpuNum - 1).coerceAtMost(4).coerceAtLeast(2)

    //任务队列的大小
    private var taskQueueSize: Int = 128

    //线程池最大数量
    private val maxPoolSize: Int = cpuNum * 2 + 1

    //非核心线程的超时时长，当系统中非核心线程闲置时间超过keepAliveSeconds，就会被回收
    private val keepAliveSeconds: Int = 30

    private var mExecutor: ThreadPoolExecutor? = null


    /**
     * 初始化线程池
     */
    init {
        if (mExecutor == null) {
            // Threads beyond the core count start only once the 128-slot queue is full. When the
            // maximum number of threads is busy and the queue is full, execute throws
            // RejectedExecutionException.
            mExecutor = ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveSeconds.toLong(),
                TimeUnit.SECONDS,
                LinkedBlockingDeque(taskQueueSize)
            )
        }
    }

    /**
     * 将任务加入队列中
     */
    fun execute(runnable: Runnable) {
        try {
            mExecutor?.execute(runnable)
        } catch (e: Exception) {
            // A rejected or failed submission is dropped after logging, and the caller is not
            // told.
            LogUtil.printException(e)
        }
    }


}
