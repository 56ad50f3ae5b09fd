package com.zx.yiqianyiwlpt.bean;

import java.io.Serializable;

/**
 * Envelope shared by every server reply: {"status":200,"message":"...","content":{...}}.
 * Subclasses add their own content field. status is public because callers read it directly;
 * 200 is success, 501 carries a message for the user, 500 is a server error.
 */
public class BaseResponseBean implements Serializable {

    public int status;

    public String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
