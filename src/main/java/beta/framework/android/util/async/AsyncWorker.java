package beta.framework.android.util.async;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task on a shared background pool and delivers its result on the main thread. A worker
 * cancelled before delivery never calls its callback; cancelling does not stop a running task.
 */
public class AsyncWorker<T> {

    private static final String TAG = "AsyncWorker";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private volatile boolean canceled;

    /**
     * The callback may be null. If the task throws, the error is logged and nothing is delivered.
     */
    public static <T> AsyncWorker<T> createAndPost(Task<T> task, Callback<T> callback) {
        AsyncWorker<T> worker = new AsyncWorker<>();
        EXECUTOR.execute(() -> worker.execute(task, callback));
        return worker;
    }

    private void execute(Task<T> task, Callback<T> callback) {
        T result;
        try {
            result = task.run();
        } catch (Exception e) {
            Log.e(TAG, "task failed", e);
            return;
        }
        MAIN_HANDLER.post(() -> {
            if (callback != null && !isCanceled()) {
                callback.done(result);
            }
        });
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public interface Task<T> {
        T run();
    }

    public interface Callback<T> {
        void done(T result);
    }
}
