/*
 * Receives the ApiResult of an asynchronous request, whether success or failure.
 */
package cn.m4399.operate;

public interface ResultCallback<T> {
    void onResult(ApiResult<T> result);
}
