package com.iflytek.lib.basefunction.rxjava;

import d.a.k.b_2;
import d.a.n;
import d.a.o;
import d.a.t;

import f.f.b.r;

/** Rxjava工具 */
public final class RxUtils {

  public static final RxUtils INSTANCE = new RxUtils();

  /**
   * 获取线程Scheduler.IO
   *
   * @param <T> 泛型参数类型
   * @return Scheduler.IO
   */
  public static final <T> d.a.r<T, T> rxScheduler() {
    t scheduler = b_2.b();
    r.a(scheduler, "Schedulers.io()");
    return rxScheduler(scheduler);
  }

  /**
   * 获取线程切换的调度策略
   *
   * @param scheduler 调度器
   * @return ObservableTransformer
   */
  public static final <T> d.a.r<T, T> rxScheduler(final t scheduler) {
    r.b(scheduler, "scheduler");
    // Each call builds a new transformer that holds the given scheduler.
    return new d.a.r<T, T>() {
          @Override
          public n<T> apply(n<T> upstream) {
            r.b(upstream, "upstream");
            // The given scheduler is applied first and the fixed one from d.a.a.b.b_2.a() second,
            // so the given one is never last in the chain.
            return upstream.b(scheduler).a(d.a.a.b.b_2.a());
          }
        };
  }

  /**
   * 发出item并且完成
   *
   * @param <T> 泛型参数类型
   */
  public static final <T> void nextAndComplete(o<T> emitter, T data) {
    r.b(emitter, "emitter");
    // A disposed emitter gets nothing. Otherwise it gets exactly one item and then completion, so
    // use this only for single-value sources.
    if (!emitter.isDisposed()) {
      emitter.onNext(data);
      emitter.onComplete();
    }
  }

  public static final <T> void errorAndComplete(o<T> emitter, Throwable error) {
    r.b(emitter, "emitter");
    r.b(error, "error");
    if (!emitter.isDisposed()) {
      emitter.onError(error);
      emitter.onComplete();
    }
  }
}
