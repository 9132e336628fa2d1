/*
 * Base for background loaders: each holds a context and a parameter object whose getId identifies
 * the load, and subclasses begin their work in start.
 */
package workout2;

import android.content.Context;

public abstract class BaseLoader {
    protected Context context;
    private LoadParams params;

    public BaseLoader(Context context, LoadParams params) {
        this.context = context;
        this.params = params;
    }

    public interface LoadCallback {
        void onFinished(long workoutId);
    }

    public abstract static class LoadParams {

        public abstract long getId();

    }

    public LoadParams getParams() {
        return params;
    }

    abstract public void start();
}
