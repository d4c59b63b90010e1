/*
 * Wraps an ask dialog in an Observable so callers receive button choices as integer events instead
 * of registering listeners themselves. Each subscription builds and shows a new dialog from the
 * given string resource IDs, and the dialog's listeners feed 1, 0 and 2 into that subscriber's
 * emitter. The three-argument overload only fills in the default OK and Cancel texts and turns
 * cancelling on before delegating to the full overload. The emitter is never completed here, so a
 * subscriber can receive several events from one dialog.
 */
package com.iflytek.lib.view.rxdialog;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.lib.basefunction.rxjava.RxUtils;
import com.iflytek.lib.view.CustomAskDialog;
import com.iflytek.lib.view.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlin.jvm.internal.Intrinsics;

/**
 * Rx对话框
 */
public final class RxAskDialog {
    /**
     * 单例
     */
    public static final RxAskDialog INSTANCE = new RxAskDialog();

    /**
     * 显示可取消的问询窗，使用默认的确定、取消按钮文字
     *
     * @param titleId 问询窗标题文字ID
     * @param content 问询窗内容
     * @return 发出 1（确定）、0（取消）、2（关闭）
     */
    public static final Observable<Integer> show(final Context context, final int titleId, final String content) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(content, "content");
        // Cancelable is true here, so back or an outside touch cancels the dialog and emits 0.
        return show(context, titleId, content, R.string.lib_view_ok, R.string.lib_view_cancel, true);
    }

    /**
     * 显示问询窗
     *
     * @param titleId  问询窗标题文字ID
     * @param content  问询窗内容
     * @param okId     确定按钮文字ID
     * @param cancelId 取消按钮文字ID
     * @return 发出 1（确定）、0（取消）、2（关闭），在主线程执行
     */
    public static final Observable<Integer> show(final Context context, final int titleId, final String content,
                                        final int okId, final int cancelId, final boolean cancelable) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(content, "content");
        // Nothing is built until subscribe, so a stored Observable shows one fresh dialog per
        // subscriber.
        Observable<Integer> observable =
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    /**
                     * Called for each Observer that subscribes.
                     *
                     * @param emitter the safe emitter instance, never null
                     */
                    @Override
                    public final void subscribe(ObservableEmitter<Integer> emitter) {
                        Intrinsics.checkNotNullParameter(emitter, "emitter");
                        // Resource IDs are resolved only now, on the subscribing thread, so an
                        // invalid ID fails at subscription rather than when show is called.
                        final CustomAskDialog dialog = new CustomAskDialog(context,
                                context.getString(titleId),
                                content,
                                context.getString(okId),
                                context.getString(cancelId),
                                false);
                        dialog.setListener(new CustomAskDialog.OnAskDlgListener() {
                            @Override
                            public void onClickOk() {
                                emitter.onNext(1);
                            }

                            @Override
                            public void onClickCancel() {
                                emitter.onNext(0);
                            }
                        });
                        // A cancel on a standard Dialog also dismisses it, so a cancel emits 0 and
                        // then 2 from the dismiss listener.
                        if (cancelable) {
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public final void onCancel(DialogInterface dialog) {
                                    emitter.onNext(0);
                                }
                            });
                        } else {
                            // With cancelling off, back and outside touches do nothing, so only
                            // the buttons or a dismissal produce events.
                            dialog.setKeyBackType(2);
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        // The dismiss listener is registered in both branches, so every way the
                        // dialog closes ends with a 2.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public final void onDismiss(DialogInterface dialog) {
                                emitter.onNext(2);
                            }
                        });
                        dialog.show();
                    }
                });
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Intrinsics.checkNotNullExpressionValue(scheduler, "AndroidSchedulers.mainThread()");
        // Passes the main-thread scheduler to RxUtils.rxScheduler and applies the returned
        // transformer; the dialog is built on whatever thread that transformer subscribes on.
        Observable<Integer> result = observable.compose(RxUtils.rxScheduler(scheduler));
        Intrinsics.checkNotNullExpressionValue(result, "Observable.create(Observ…Schedulers.mainThread()))");
        return result;
    }

}
