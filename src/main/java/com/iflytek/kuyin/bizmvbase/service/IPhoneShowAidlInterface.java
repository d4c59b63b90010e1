/*
 * Binder interface between a client and the call-show process service. The service side extends
 * Stub and implements both methods. A client turns the service's IBinder into this interface with
 * Stub.asInterface. Calls from another process go through Proxy, which writes the descriptor token
 * and the arguments into a Parcel and sends a transaction. Stub.onTransact reads them back in the
 * same order and calls the implementation. Both sides must agree on the descriptor, the
 * transaction codes and the argument order.
 */
package com.iflytek.kuyin.bizmvbase.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 来电秀进程服务（CallShowService2）的跨进程接口：每日更新联系人来电秀，安全结束进程
 */
public interface IPhoneShowAidlInterface extends IInterface {

    void updateContactShowDaily(String pushTokenUser, boolean needUpdateMV, boolean needUpdateBackground)
            throws RemoteException;

    void killProcessSafely() throws RemoteException;

    abstract class Stub extends Binder implements IPhoneShowAidlInterface {

        /**
         * Interface token checked on every call; it must be the same string in both processes.
         */
        private static final String DESCRIPTOR = "com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface";
        /**
         * Codes start at FIRST_CALL_TRANSACTION; changing their numbers on only one side sends a
         * call to the wrong method.
         */
        static final int TRANSACTION_updateContactShowDaily = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_killProcessSafely = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 同进程时是服务自身，跨进程时是转发调用的代理
         */
        public static IPhoneShowAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPhoneShowAidlInterface) {
                return (IPhoneShowAidlInterface) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the system's query for the interface descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_updateContactShowDaily:
                    // Rejects a parcel whose interface token does not match the descriptor by
                    // throwing SecurityException.
                    data.enforceInterface(DESCRIPTOR);
                    // Booleans arrive as ints, nonzero meaning true. The reading order must match
                    // Proxy's writing order: token string, MV flag, background flag.
                    updateContactShowDaily(data.readString(), data.readInt() != 0, data.readInt() != 0);
                    // Marks the reply as free of exceptions, so Proxy's readException returns
                    // normally.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_killProcessSafely:
                    data.enforceInterface(DESCRIPTOR);
                    killProcessSafely();
                    reply.writeNoException();
                    return true;
                default:
                    // Binder handles the codes it knows and returns false for the others.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IPhoneShowAidlInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void updateContactShowDaily(String pushTokenUser, boolean needUpdateMV,
                                               boolean needUpdateBackground) throws RemoteException {
                // Parcels come from the system pool and are recycled in finally, even when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pushTokenUser);
                    data.writeInt(needUpdateMV ? 1 : 0);
                    data.writeInt(needUpdateBackground ? 1 : 0);
                    // Flag 0 makes this a blocking call that waits for the service's reply.
                    mRemote.transact(TRANSACTION_updateContactShowDaily, data, reply, 0);
                    // Rethrows an exception that the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void killProcessSafely() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_killProcessSafely, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
