/*
 * Gson fills the private fields from the response body. isSuccess compares the code as text, so a
 * null code or "00" counts as failure.
 */
package com.ralbetec.jalnoren.bbnetwork;

/**
 * The backend's common envelope: resultCode "0" means success.
 */
public class BBResponse<T> {
    private String resultCode;
    private String resultMessage;
    private T data;

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return "0".equals(resultCode);
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
