// Stand-in for the AdMob SDK, which cannot run here, under the short names that the app calls: it serves blank ads only.
package com.google.android.gms.ads;

/** An ad request, built by {@code new c_2.a_2().d()}. */
public class c_2 {

    public static class a_2 {
        public c_2 d() {
            return new c_2();
        }
    }
}
