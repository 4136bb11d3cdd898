package cn.quaderex.image.download;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * The idle downloads waiting for a worker, shared by the dispatch thread and the callers that add
 * them: tasks join at the tail, addFirst puts one ahead of the rest, poll takes the head or null.
 */
public class TaskQueue<T> {

    private final LinkedBlockingDeque<T> tasks = new LinkedBlockingDeque<>();

    public void add(T task) {
        tasks.offerLast(task);
    }

    public void addFirst(T task) {
        tasks.offerFirst(task);
    }

    public T poll() {
        return tasks.pollFirst();
    }

    public int size() {
        return tasks.size();
    }

    public void clear() {
        tasks.clear();
    }
}
