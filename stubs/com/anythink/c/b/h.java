// Stand-in for the TopOn (AnyThink) ad SDK 5.x ATSplashAdExtraInfo, under the obfuscated name the app
// uses: handed to onAdDismiss; the app reads nothing from it.
package com.anythink.c.b;

public class h {
}
