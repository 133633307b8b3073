/*
 * Unchecked exception that carries a numeric error code next to its message; RxHttpResult routes
 * errors by that code.
 */
package com.daltetix.pro.smartcar.framework.http;

/**
 * Description 异常处理类
 */
public class ApiException  extends RuntimeException{

    private int mErrorCode;

    public ApiException(int code, String msg) {
        super(msg);
        mErrorCode = code;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }

    public void setmErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }
}
