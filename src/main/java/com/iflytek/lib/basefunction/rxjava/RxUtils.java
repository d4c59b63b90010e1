package com.iflytek.lib.basefunction.rxjava;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

/** Rxjava工具 */
public final class RxUtils {

  public static final RxUtils INSTANCE = new RxUtils();

  /**
   * 获取线程Scheduler.IO
   *
   * @param <T> 泛型参数类型
   * @return Scheduler.IO
   */
  public static final <T> ObservableTransformer<T, T> rxScheduler() {
    Scheduler scheduler = Schedulers.io();
    Intrinsics.checkNotNullExpressionValue(scheduler, "Schedulers.io()");
    return rxScheduler(scheduler);
  }

  /**
   * 获取线程切换的调度策略
   *
   * @param scheduler 调度器
   * @return ObservableTransformer
   */
  public static final <T> ObservableTransformer<T, T> rxScheduler(final Scheduler scheduler) {
    Intrinsics.checkNotNullParameter(scheduler, "scheduler");
    // Each call builds a new transformer that holds the given scheduler.
    return new ObservableTransformer<T, T>() {
          @Override
          public Observable<T> apply(Observable<T> upstream) {
            Intrinsics.checkNotNullParameter(upstream, "upstream");
            // The given scheduler is applied first and the fixed one from AndroidSchedulers.mainThread() second,
            // so the given one is never last in the chain.
            return upstream.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
          }
        };
  }

  /**
   * 发出item并且完成
   *
   * @param <T> 泛型参数类型
   */
  public static final <T> void nextAndComplete(ObservableEmitter<T> emitter, T data) {
    Intrinsics.checkNotNullParameter(emitter, "emitter");
    // A disposed emitter gets nothing. Otherwise it gets exactly one item and then completion, so
    // use this only for single-value sources.
    if (!emitter.isDisposed()) {
      emitter.onNext(data);
      emitter.onComplete();
    }
  }

  public static final <T> void errorAndComplete(ObservableEmitter<T> emitter, Throwable error) {
    Intrinsics.checkNotNullParameter(emitter, "emitter");
    Intrinsics.checkNotNullParameter(error, "error");
    if (!emitter.isDisposed()) {
      emitter.onError(error);
      emitter.onComplete();
    }
  }
}
