/*
 * Callbacks for BaseLoader.start: success gets the response body, failure gets an error text, and
 * finish gets the requested URL.
 */
package com.jc.jinchanlib.core.net;

/**
 * The answer to one request, on the main thread: success or failure, then finish.
 */
public interface ILoadResponse {
    void success(String success);

    void failure(String msg);

    void finish(String msg);
}
