/*
 * Defers building its NamedThreadPool until the first execute call. The lock ensures that
 * concurrent first calls invoke createPool only once, and every runnable then goes to that single
 * pool.
 */
package app.task.executor;

public abstract class LazyTaskExecutor {
    public NamedThreadPool pool;
    public Object lock = new Object();

    public void execute(Runnable runnable) {
        synchronized (this.lock) {
            if (this.pool == null) {
                this.pool = this.createPool();
            }
        }

        this.pool.execute(runnable);
    }

    public abstract NamedThreadPool createPool();
}
