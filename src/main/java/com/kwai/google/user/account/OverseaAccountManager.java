/*
 * Declares an empty public class with no fields or methods.
 */
package com.kwai.google.user.account;

public class OverseaAccountManager {
}
