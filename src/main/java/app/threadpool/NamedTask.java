/*
 * Base for pool tasks: a Runnable that carries a public, mutable name set at construction.
 */
package app.threadpool;

/**
 * 带名字的线程池任务
 */
public abstract class NamedTask implements Runnable {
    public String name;

    public NamedTask(String name) {
        this.name = name;
    }
}
