/*
 * Returns a fixed token string for any user, password or auth type.
 */
package com.calbelor.zirbana.thirdparty;

public class ServerAuthenticate {

    public static String userSignIn(String user, String pass, String authType) {

        final String tempAccAuthToken="temp token";

        return tempAccAuthToken;
    }
}
