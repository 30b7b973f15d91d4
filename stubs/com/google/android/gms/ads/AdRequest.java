// Stand-in for the AdMob SDK, which no registry here serves: it serves blank ads only.
package com.google.android.gms.ads;

/** An ad request, built by {@code new AdRequest.Builder().build()}. */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
