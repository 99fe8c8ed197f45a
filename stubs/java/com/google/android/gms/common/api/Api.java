// Plain stand-in for the device service class com.google.android.gms.common.api.Api.
package com.google.android.gms.common.api;

public final class Api {
}
