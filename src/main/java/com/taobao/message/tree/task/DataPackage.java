package com.taobao.message.tree.task;

/**
 * What the steps of a task hand on: the task and the data it works on (the node).
 */
public class DataPackage<T> {
    public String name;
    public Task task;
    public Object extra;
    public T data;

    public DataPackage(String name, Task task, Object extra, T data) {
        this.name = name;
        this.task = task;
        this.extra = extra;
        this.data = data;
    }

    public T getData() {
        return data;
    }
}
