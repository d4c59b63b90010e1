// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): exception.DbException.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
