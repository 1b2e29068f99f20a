// Stand-in for the Google Mobile Ads SDK (not served in a version that fits the code): plain, no network.
package com.google.android.gms.ads;

public class LoadAdError {
}
