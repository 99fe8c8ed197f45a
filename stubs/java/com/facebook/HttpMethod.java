// Plain stand-in for the sign-in service SDK enum com.facebook.HttpMethod.
package com.facebook;

public enum HttpMethod {
    /**
     * The SDK's enum also has POST and DELETE.
     */
    GET
}
