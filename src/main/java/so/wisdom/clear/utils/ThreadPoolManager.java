/*
 * Provides one shared thread pool whose worker threads are renamed for each task. getInstance
 * lazily builds the NamedExecutor under a class lock, with a core size of twice the processor
 * count. The NamedExecutor builds its ThreadPoolExecutor on the first execute call, and again if
 * that executor has been shut down.
 */
package so.wisdom.clear.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static NamedExecutor executor;

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static int poolSize;

    static {
        // Uses twice the processor count, replaced by 10 if the result is not positive.
        poolSize = CPU_COUNT * 2;
        if (poolSize <= 0) {
            poolSize = 10;
        }
    }

    public static NamedExecutor getInstance() {
        synchronized (NamedExecutor.class) {
            if (executor == null) {
                // Sets a core size of poolSize and a maximum of ten threads per processor. Idle
                // threads beyond the core are kept for 5,000 ms.
                executor = new NamedExecutor(poolSize, CPU_COUNT * 10, 5000);
            }
        }
        return executor;
    }


    public static class NamedExecutor {

        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveMillis;
        private ThreadPoolExecutor executor;

        public NamedExecutor(int corePoolSize, int maxPoolSize, long keepAliveMillis) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveMillis = keepAliveMillis;
        }

        public void execute(final String name, final Runnable task) {
                if (executor == null || executor.isShutdown()) {
                    /**
                     * 核心线程数量：corePoolSize
                     * 最大线程数量：maximumPoolSize
                     * 多余的空闲线程的存活时间：当前线程池数量超过corePoolSize时，多余的空闲线程的存活时间，即多次时间内会被销毁
                     * 时间单位：keepAliveTime的计量单位
                     * 任务队列：workQueue
                     * 线程工厂：threadFactory,使用了默认的
                     */
                    executor = new ThreadPoolExecutor(
                            corePoolSize,
                            maxPoolSize,
                            keepAliveMillis,
                            TimeUnit.MILLISECONDS,
                            /**
                             * 任务队列：用于存放待执行的任务，
                             * new LinkedBlockingQueue() 默认大小是Integer.MAX_VALUE，也就是无界队列；
                             * 虽然使用这种默认的方式指定了队列最大值，但是并不会在初始化线程池时，就请求这么大的内存空间，而是随着任务慢慢存入，内存占用量慢慢变大。
                             */
                            new LinkedBlockingQueue(),
                            Executors.defaultThreadFactory());
                }
                // Because the queue is unbounded, a ThreadPoolExecutor starts threads only up to
                // the core size and queues the remaining tasks. The wrapper renames the worker
                // thread before each task. That name stays until the next task on the same thread
                // sets its own.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        Thread.currentThread().setName(name);
                        task.run();
                    }
                });
        }

    }


}
