// Stand-in for the AppsFlyer SDK's properties: the e-mail hashing types.
package com.appsflyer;

public class AppsFlyerProperties {
    public enum EmailsCryptType { NONE, MD5 }
}
