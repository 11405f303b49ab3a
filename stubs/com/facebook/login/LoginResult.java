/*
 * Stand-in for the Facebook SDK's LoginResult, written from the app's calls (it reads nothing
 * from it).
 */
package com.facebook.login;

public class LoginResult {

    LoginResult() {
    }
}
