/*
 * Immutable pair of a status and an optional payload. The one-argument constructor leaves the
 * payload null, so check getStatus before using getData.
 */
package com.velreren.user.passport.result;

public final class Result<T> {

    private ResultCode status;

    private T data;

    public Result(ResultCode status, T data) {
        this.status = status;
        this.data = data;
    }

    public Result(ResultCode status) {
        this.status = status;
        this.data = null;
    }

    public final ResultCode getStatus() {
        return status;
    }

    public final T getData() {
        return data;
    }
}
