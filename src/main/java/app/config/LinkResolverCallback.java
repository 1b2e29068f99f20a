/*
 * Receives billing results and turns them into one of two calls on w0 with the stored context: n0
 * when a qualifying purchase is present, and o0 when none is found or the user cancels.
 */
package app.config;

import android.content.Context;

import app.resolve.w0;

import app.billing.BillingHelper;

import c.b.a.a.g_2;
import c.b.a.a.i_2;

import java.util.HashMap;
import java.util.List;

public final class LinkResolverCallback implements BillingHelper.BillingListener {

    public final List allowedHosts;
    public final Context context;

    public LinkResolverCallback(final List allowedHosts, final Context context) {
        this.allowedHosts = allowedHosts;
        this.context = context;
    }

    @Override
    public void onPurchasesQueried(List<g_2> list) {
        // A null or empty list leaves this false, so o0 runs.
        boolean hasPurchase = false;
        if (list != null && list.size() > 0) {
            for (final g_2 p : list) {
                // A purchase qualifies only if p.b() is in allowedHosts (matched with equals),
                // p.a() is 1 and p.c() is true; the first match ends the scan.
                if (allowedHosts.contains(p.b()) && p.a() == 1 && p.c()) {
                    hasPurchase = true;
                    break;
                }
            }
        }

        if (hasPurchase) {
            w0.n0(context);
        } else {
            w0.o0(context);
        }
    }

    @Override
    public void onPurchaseAcknowledged(g_2 p) {

    }

    @Override
    public void onSkuDetailsLoaded(HashMap<String, i_2> skuDetails) {

    }

    @Override
    public void onSkuDetailsError() {

    }

    @Override
    public void onUserCancelled() {
        // A cancel takes the same path as having no qualifying purchase.
        w0.o0(context);
    }

    @Override
    public void onError() {

    }


}
