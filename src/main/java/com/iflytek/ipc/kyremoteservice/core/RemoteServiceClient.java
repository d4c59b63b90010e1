package com.iflytek.ipc.kyremoteservice.core;

/**
 * The one client of the remote service core: remote is null until connect.
 */
public class RemoteServiceClient {

    public static RemoteServiceClient instance;

    public RemoteServiceCore remote;

    public void connect() {
        if (remote == null) {
            remote = new RemoteServiceCore();
        }
    }
}
