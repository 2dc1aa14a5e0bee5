/*
 * Mutable holder for a reply's code and its raw content text; SUCCESS_CODE gives callers the value
 * 200 to compare the code with.
 */
package com.jc.jinchanlib.core.net;

/**
 * The server's wrapper: a code, and the content as text.
 */
public class MpapiCallBackBean {
    public static final int SUCCESS_CODE = 200;

    private int code;
    private String content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
