package com.kwai.google.bean;

/**
 * Answer of the bound-email lookup (EmailFindRequest): the email linked to the game account, next
 * to the result and error_msg it inherits. email is absent when no email is linked.
 */
public class EmailFindBean extends BaseResponse {
    private String email;

    public String getEmail() {
        return email;
    }
}
