package app.download;

import hi.a_2;
import ii.l_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class ExecutorFactory extends l_2<ExecutorService> implements a_2<ExecutorService> {
    public static final ExecutorFactory INSTANCE = new ExecutorFactory();


    @Override
    public final ExecutorService a() {
        return Executors.newFixedThreadPool(5);
    }

    ExecutorFactory() {
        super(0);
    }
}
