/*
 * Immutable outcome of a request: a success flag, a message and typed data. EMPTY is one shared
 * success with an empty message and no data. The copy constructor keeps a failure's flag and
 * message but drops its data, so the failure can be passed on under another type.
 */
package cn.m4399.operate;

public class ApiResult<T> {
    public static final ApiResult<Void> EMPTY = new ApiResult<>(true, "", null);

    private final boolean success;
    private final String message;
    private final T data;

    public ApiResult(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    /**
     * Passes another result's failure on.
     */
    public ApiResult(ApiResult<?> failure) {
        this(failure.success, failure.message, null);
    }

    public boolean isSuccess() {
        return success;
    }

    public String message() {
        return message;
    }

    public T data() {
        return data;
    }
}
