package com.caldevo.network;

/**
 * Answer of a SOAP status operation (user_login, verify_code, submit_comment, ...). The code is the
 * text of the operation's Result element; "1" means success, the other values depend on the
 * operation. getCode never returns null, so callers can compare with equals directly.
 */
public class BaseObject {

    private String code = "";

    public BaseObject() {
    }

    public BaseObject(String code) {
        setCode(code);
    }

    @Override
    public String toString() {
        return "BaseObject{" +
                "code='" + code + '\'' +
                '}';
    }

    public void setCode(String code) {
        // Null is stored as "" so getCode never returns null and callers' equals checks cannot
        // throw.
        this.code = code == null ? "" : code;
    }

    public String getCode() {
        return code;
    }
}
