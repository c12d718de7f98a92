package com.didi.dr.connection.model;

/**
 * A text message: a header (password) and a body (username). Both start null and nothing here
 * checks them.
 */
public class TextMessage {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
