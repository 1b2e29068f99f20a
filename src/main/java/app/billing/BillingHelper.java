/*
 * Wraps a Play billing client so an app can load subscription data, buy a subscription and confirm
 * incoming purchases, and reports every outcome to a BillingListener. The constructor builds the
 * client with a purchase-update callback, then either starts a connection or calls queryInventory
 * at once. Each purchase from that callback goes to handlePurchase, which checks its RSA signature
 * and, if it is valid, sends an acknowledge request whose answer comes back through
 * onAcknowledgeResponse. A successful acknowledge ends the connection. launchBillingFlow builds a
 * buy-intent Bundle and starts ProxyBillingActivity. All methods share the billingClient field,
 * and only the constructor in this class assigns it.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import c.b.a.a.a0;
import c.b.a.a.a_2;
import c.b.a.a.b0;
import c.b.a.a.c_2;
import c.b.a.a.d_2;
import c.b.a.a.e0;
import c.b.a.a.e_2;
import c.b.a.a.f0;
import c.b.a.a.f_2;
import c.b.a.a.g_2;
import c.b.a.a.h_2;
import c.b.a.a.i_2;
import c.b.a.a.k_2;
import c.b.a.a.l;
import c.b.a.a.n;
import c.b.a.a.r;
import c.b.a.a.s;
import c.b.a.a.u;
import c.b.a.a.v;
import c.b.a.a.w;
import c.b.a.a.x;

import com.android.billingclient.api.ProxyBillingActivity;
import com.google.android.gms.internal.play_billing.zza;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is held in public fields, and every callback to the app goes through the optional
 * listener.
 */
public class BillingHelper {

    /**
     * Tag used by the Log.d calls in this class; other log calls use "x" or "BillingClient".
     */
    public String tag = BillingHelper.class.getSimpleName();

    /**
     * The context must not be null and must be an Activity if launchBillingFlow will be used,
     * because that method casts it. The listener may be null, since every call to it is guarded.
     */
    public BillingHelper (Context context,
                          BillingListener listener,
                          List<String> skus,
                          boolean fetchSkuDetails) {
        this.context = context;
        this.listener = listener;
        this.skus = skus;
        this.fetchSkuDetails = fetchSkuDetails;

        // Handles purchase updates by response code. Code 0 with a non-null list handles each
        // purchase in turn. Code 1 means the user cancelled. Code -1 starts a new connection. Any
        // other code, or code 0 with a null list, is ignored and no callback fires.
        h_2 purchasesUpdatedListener = (result, purchases) -> {
            int responseCode = result.a();
            if ((responseCode == 0) && (purchases != null)) {
                for (g_2 purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (responseCode == 1) {
                Log.d(tag, "user cancelled");
                if (this.listener != null) {
                    this.listener.onUserCancelled();
                }
            } else if (responseCode == -1) {
                Log.d(tag, "service disconnected");
                connectToService();
            }
        };
        // Fields and the callback are already set when this runs, but no client exists yet, so a
        // null context stops construction before any service work starts.
        if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
        billingClient = new c_2(null, context, purchasesUpdatedListener);
        // A client that reports itself ready can be queried at once; otherwise connectToService
        // starts binding and reports through a SetupListener.
        if (!billingClient.a()) {
            Log.d(tag, "BillingClient: Start connection...");
            connectToService();
        } else {
            queryInventory();
        }
    }

    /**
     * Only purchases whose a() returns 1 are processed. Any other state is dropped without a
     * callback. If the signature does not verify, nothing is reported to the listener either.
     */
    public void handlePurchase (g_2  purchase) {
        if (purchase.a() == 1) {
            String securityTag = Security.TAG;
            boolean valid = false;
            // Must hold the Base64 text of an X.509-encoded RSA public key. Text that does not
            // decode to such a key makes an IllegalArgumentException escape from this method.
            String base64PublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            String signedData = purchase.a;
            String signature = purchase.b;
            // Verify the purchase data against its signature with the app's public key
            if (!TextUtils.isEmpty(signedData)
                    && !TextUtils.isEmpty(base64PublicKey)
                    && !TextUtils.isEmpty(signature)) {
                PublicKey key;
                try {
                    // Flag 0 is Base64.DEFAULT.
                    byte[] decodedKey = Base64.decode(base64PublicKey, 0);
                    // A missing RSA provider becomes a RuntimeException and a bad key spec becomes
                    // an IllegalArgumentException. Either one ends purchase handling and
                    // propagates to the caller, such as the purchase-update callback.
                    key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
                } catch (NoSuchAlgorithmException e) {
                    throw new RuntimeException(e);
                } catch (InvalidKeySpecException e) {
                    Log.e("x", "Invalid key specification.");
                    throw new IllegalArgumentException(e);
                }
                byte[] signatureBytes;
                try {
                    // A signature that is not valid Base64 leaves signatureBytes null, so valid
                    // stays false and no exception escapes.
                    signatureBytes = Base64.decode(signature, 0);
                } catch (IllegalArgumentException e) {
                    Log.e("x", "Base64 decoding failed.");
                    signatureBytes = null;
                }
                if (signatureBytes != null) {
                    String error = null;
                    try {
                        // The signature is checked with SHA1withRSA over the bytes of the signed
                        // text in the platform default charset.
                        Signature verifier = Signature.getInstance("SHA1withRSA");
                        verifier.initVerify(key);
                        verifier.update(signedData.getBytes());
                        if (verifier.verify(signatureBytes)) {
                            valid = true;
                        } else {
                            Log.e("x", "Signature verification failed.");
                        }
                    } catch (NoSuchAlgorithmException e) {
                        error = "NoSuchAlgorithmException.";
                    } catch (InvalidKeyException e) {
                        error = "Invalid key specification.";
                    } catch (SignatureException e) {
                        error = "Signature exception.";
                    }
                    // Crypto errors are only logged; valid stays false, so the purchase is neither
                    // acknowledged nor reported.
                    if (error != null) {
                        Log.e("x", error);
                    }
                }
            } else {
                Log.e("x", "Purchase verification failed: missing data.");
            }
            if (valid) {
                // When c() is false the purchase is acknowledged; when it is true, the listener is
                // told onPurchaseNotAcknowledged and no request is sent.
                if (!purchase.c()) {
                    // Reads "token" and falls back to "purchaseToken". optString returns "" rather
                    // than null when both are missing, so a missing token is caught by the
                    // empty-token check below and reported as s.i.
                    String token = purchase.c
                            .optString("token",
                                    purchase.c.optString("purchaseToken"));
                    if (token == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }

                    a_2 params = new a_2();
                    params.a = token;
                    AcknowledgeListener listener = new AcknowledgeListener(this, purchase);
                    c_2 client = billingClient;
                    // The checks run in order, and each early failure calls onAcknowledgeResponse
                    // right away. A client that is not ready gives s.l, an empty token gives s.i,
                    // and a client with l false gives s.b. Otherwise the request runs through
                    // client.d with a 30000 ms timeout and a b0 timeout handler. A null future
                    // from client.d reports client.b().
                    if (!client.a()) {
                        listener.helper.onAcknowledgeResponse(listener.purchase, s.l);
                    } else if (TextUtils.isEmpty(params.a)) {
                        zza.b("BillingClient", "Please provide a valid purchase token.");
                        listener.helper.onAcknowledgeResponse(listener.purchase, s.i);
                    } else if (!client.l) {
                        listener.helper.onAcknowledgeResponse(listener.purchase, s.b);
                    } else if (client.d(new a0(client, params, listener), 30000L, new b0(listener)) == null) {
                        listener.helper.onAcknowledgeResponse(listener.purchase, client.b());
                    }
                } else {
                    if (this.listener != null) {
                        this.listener.onPurchaseNotAcknowledged();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless a client exists and reports itself ready, so a client that never
     * connected is neither closed nor cleared.
     */
    public void endConnection() {
        if ((billingClient != null) && (billingClient.a())) {
            c_2 billingClient = this.billingClient;
            if (billingClient == null) {
                throw null;
            }

            try {
                try {
                    billingClient.d.a();
                    if (billingClient.g != null) {
                        r serviceConnection = billingClient.g;
                        // The service connection's callback reference is cleared and its flag set
                        // while holding the monitor of serviceConnection.a.
                        synchronized (serviceConnection.a) {
                            serviceConnection.c_3 = null;
                            serviceConnection.b = true;
                        }
                    }
                    // Unbinding needs both g and f. Clearing g afterwards keeps a repeated
                    // teardown from unbinding twice.
                    if ((billingClient.g != null) && (billingClient.f != null)) {
                        zza.a("BillingClient", "Unbinding from service.");
                        billingClient.e.unbindService(billingClient.g);
                        billingClient.g = null;
                    }
                    billingClient.f = null;
                    ExecutorService executorService = billingClient.r;
                    if (executorService != null) {
                        // shutdownNow interrupts tasks still running on the client's executor,
                        // such as a pending acknowledge or query.
                        executorService.shutdownNow();
                        billingClient.r = null;
                    }
                } catch (Exception e) {
                    // Teardown errors are only logged. The finally block still marks the client
                    // closed.
                    zza.b("BillingClient",
                            new StringBuilder(String.valueOf(e).length() + 48)
                                    .append("There was an exception while ending connection: ")
                                    .append(e).toString());
                }
            } finally {
                // connectToService treats state 3 as closed and refuses to reconnect such a
                // client.
                billingClient.a = 3;
            }
            // After this, methods that use billingClient without a null check, such as
            // launchBillingFlow, throw NullPointerException, and the constructor is the only place
            // in this class that sets it again.
            this.billingClient = null;
        }
    }

    /**
     * Code 0 reports the acknowledged purchase and then closes the connection. Any other code,
     * including the failures produced synchronously in handlePurchase, reports
     * onPurchaseNotAcknowledged and keeps the connection open.
     */
    public void onAcknowledgeResponse (g_2 purchase, e_2 result) {
        if (result.a == 0) {
            if (listener != null) listener.onPurchaseAcknowledged(purchase);

            endConnection();
        } else {
            if (listener != null) listener.onPurchaseNotAcknowledged();
        }
    }

    /**
     * Fills the caller-supplied map keyed by each detail's a(), and a later entry with the same
     * key replaces an earlier one. Code 0 with an empty list still delivers the map, empty. A
     * non-zero code or a null list gives onSkuDetailsError.
     */
    public void onSkuDetailsResponse (HashMap<String, i_2> skuDetails, e_2 result, List<i_2> skuDetailsList) {
        if ((result.a == 0) && (skuDetailsList != null)) {
            for (i_2 details : skuDetailsList) {
                String sku = details.a();
                skuDetails.put(sku, details);
            }
            if (listener != null) listener.onSkuDetailsLoaded(skuDetails);
        } else {
            if (listener != null) listener.onSkuDetailsError();
        }
    }

    /**
     * The whole method runs only when the client reports itself ready. Otherwise it returns
     * without any callback.
     */
    public void launchBillingFlow(i_2 skuDetails) {
        if (billingClient.a()) {
            ArrayList<i_2> skuDetailsList = new ArrayList<>();
            skuDetailsList.add(skuDetails);

            if (skuDetailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            int i = 0;
            for (int size = skuDetailsList.size(); i < size; i++) {
                if (skuDetailsList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            // The type and package checks apply only when more than one item is present.
            if (skuDetailsList.size() > 1) {
                i_2 first = skuDetailsList.get(0);
                String type = first.b();
                for (int j = 0, size1 = skuDetailsList.size(); j < size1; j++) {
                    i_2 skuDetails1 = skuDetailsList.get(j);

                    // A pair is rejected only when neither side is "play_pass_subs" and the types
                    // differ. For example, "inapp" with "subs" throws, while "play_pass_subs" with
                    // "subs" passes.
                    if (!type.equals("play_pass_subs") &&
                            !skuDetails1.b().equals("play_pass_subs") &&
                            !type.equals(skuDetails1.b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }

                String packageName = first.c();
                for (int j = 0, size1 = skuDetailsList.size(); j < size1; j++) {
                    i_2 skuDetails1 = skuDetailsList.get(j);

                    if (!type.equals("play_pass_subs") &&
                            !skuDetails1.b().equals("play_pass_subs") &&
                            !packageName.equals(skuDetails1.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                    }
                }
            }

            d_2 params = new d_2();
            // True when the first item's c() is non-empty. This flag alone can force the
            // extra-params capability check below, even though the other extra fields are left
            // empty.
            params.a = !skuDetailsList.get(0).c().isEmpty();
            params.b = null;
            params.e = null;
            params.c = null;
            params.d = null;
            params.f = 0;
            params.g = skuDetailsList;
            params.h = false;

            c_2 client = billingClient;
            // Throws ClassCastException if the helper was built with a non-Activity context.
            Activity activity = (Activity) context;
            e_2 result;
            // Each capability check picks a result that is delivered at the end of the method
            // through client.d.b.a.a(result, null). The first failing check wins.
            if (!client.a()) {
                result = s.l;
            } else {
                ArrayList<i_2> items = new ArrayList<>();
                items.addAll(params.g);
                i_2 firstItem = items.get(0);
                String skuType = firstItem.b();
                // For example, a first item of type "subs" on a client with h false gives s.n
                // before any request is built.
                if (skuType.equals("subs") && !client.h) {
                    zza.b("BillingClient", "Current client doesn't support subscriptions.");
                    result = s.n;
                } else if (params.c != null && !client.i) {
                    zza.b("BillingClient", "Current client doesn't support subscriptions update.");
                    result = s.o;
                } else if ((params.h || params.b != null || params.e != null || params.f != 0 || params.a)
                        && !client.k) {
                    zza.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                    result = s.g;
                } else if (items.size() > 1 && !client.p) {
                    zza.b("BillingClient", "Current client doesn't support multi-item purchases.");
                    result = s.p;
                } else {
                    // Joins the items' string forms with ", " only for the log line and the
                    // timeout and error messages.
                    String skusText = "";
                    for (int j = 0; j < items.size(); j++) {
                        skusText = skusText + items.get(j);
                        if (j < items.size() - 1) {
                            skusText = skusText + ", ";
                        }
                    }
                    zza.a("BillingClient", "Constructing buy intent for " + skusText + ", item type: " + skuType);

                    Callable callable;
                    // The request builder is chosen by capability. With k set, e0 receives the
                    // Bundle built here; otherwise f0 handles a set params.c, and k_2 handles the
                    // plain case.
                    if (client.k) {
                        Bundle bundle = new Bundle();
                        bundle.putString("playBillingLibraryVersion", client.b);
                        if (params.f != 0) {
                            bundle.putInt("prorationMode", params.f);
                        }
                        if (!TextUtils.isEmpty(params.b)) {
                            bundle.putString("accountId", params.b);
                        }
                        if (!TextUtils.isEmpty(params.e)) {
                            bundle.putString("obfuscatedProfileId", params.e);
                        }
                        if (params.h) {
                            bundle.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(params.c)) {
                            bundle.putStringArrayList("skusToReplace",
                                    new ArrayList<>(Arrays.asList(new String[]{params.c})));
                        }
                        if (!TextUtils.isEmpty(params.d)) {
                            bundle.putString("oldSkuPurchaseToken", params.d);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("oldSkuPurchaseId", null);
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("paymentsPurchaseParams", null);
                        }
                        // The pending-purchases flag is sent only when both l and q are true.
                        if (client.l && client.q) {
                            bundle.putBoolean("enablePendingPurchases", true);
                        }

                        ArrayList<String> detailsTokens = new ArrayList<>();
                        ArrayList<String> offerIdTokens = new ArrayList<>();
                        ArrayList<String> offerIds = new ArrayList<>();
                        ArrayList<Integer> offerTypes = new ArrayList<>();
                        boolean hasOfferIdToken = false;
                        boolean hasOfferId = false;
                        boolean hasOfferType = false;
                        // Each offer list gets one entry per item, even an empty one, so the
                        // indexes line up with the items. A list is sent only if at least one
                        // entry is non-empty. For example, offer_id values "" and "x" send
                        // SKU_OFFER_ID_LIST ["", "x"], while two empty values send nothing.
                        for (int j = 0, size = items.size(); j < size; j++) {
                            i_2 item = items.get(j);
                            if (!item.b.optString("skuDetailsToken").isEmpty()) {
                                detailsTokens.add(item.b.optString("skuDetailsToken"));
                            }
                            String offerIdToken = "";
                            try {
                                // The offer id token is read from the item's raw JSON text in a,
                                // not from the parsed b. A parse failure leaves it "".
                                offerIdToken = new JSONObject(item.a).optString("offer_id_token");
                            } catch (JSONException e) {
                            }
                            String offerId = item.b.optString("offer_id");
                            int offerType = item.b.optInt("offer_type");
                            offerIdTokens.add(offerIdToken);
                            hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                            offerIds.add(offerId);
                            hasOfferId |= !TextUtils.isEmpty(offerId);
                            offerTypes.add(Integer.valueOf(offerType));
                            hasOfferType |= offerType != 0;
                        }
                        if (!detailsTokens.isEmpty()) {
                            bundle.putStringArrayList("skuDetailsTokens", detailsTokens);
                        }
                        // An offer id token on a client with n false reports s.h and returns
                        // before any request is made.
                        if (hasOfferIdToken) {
                            if (!client.n) {
                                client.d.b.a.a(s.h, null);
                                return;
                            }
                            bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                        }
                        if (hasOfferId) {
                            bundle.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                        }
                        if (hasOfferType) {
                            bundle.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                        }
                        boolean hasPackageName = false;
                        if (!TextUtils.isEmpty(firstItem.c())) {
                            bundle.putString("skuPackageName", firstItem.c());
                            hasPackageName = true;
                        }
                        if (!TextUtils.isEmpty(null)) {
                            bundle.putString("accountName", null);
                        }
                        // Only items from index 1 on go into the additional lists, because the
                        // first item is passed to the request builder directly.
                        if (items.size() > 1) {
                            ArrayList<String> additionalSkus = new ArrayList<>(items.size() - 1);
                            ArrayList<String> additionalSkuTypes = new ArrayList<>(items.size() - 1);
                            for (int j = 1; j < items.size(); j++) {
                                additionalSkus.add(items.get(j).a());
                                additionalSkuTypes.add(items.get(j).b());
                            }
                            bundle.putStringArrayList("additionalSkus", additionalSkus);
                            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                        }
                        // If the activity was started with a PROXY_PACKAGE extra, that package and
                        // its version name are sent. A package that is not installed is sent with
                        // the text "package not found".
                        if (!TextUtils.isEmpty(activity.getIntent().getStringExtra("PROXY_PACKAGE"))) {
                            String proxyPackage = activity.getIntent().getStringExtra("PROXY_PACKAGE");
                            bundle.putString("proxyPackage", proxyPackage);
                            try {
                                bundle.putString("proxyPackageVersion",
                                        client.e.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
                            } catch (PackageManager.NameNotFoundException e) {
                                bundle.putString("proxyPackageVersion", "package not found");
                            }
                        }
                        // Billing API version used for the buy intent request
                        int apiVersion = client.o && hasPackageName ? 15 : client.l ? 9 : params.h ? 7 : 6;
                        callable = new e0(client, apiVersion, firstItem, skuType, params, bundle);
                    } else if (params.c != null) {
                        callable = new f0(client, params, firstItem);
                    } else {
                        callable = new k_2(client, firstItem, skuType);
                    }

                    // Blocks the calling thread for up to 5000 ms. A null future makes get throw
                    // NullPointerException, which the generic catch turns into s.l.
                    Future future = client.d(callable, 5000L, null);
                    try {
                        Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = zza.d(response, "BillingClient");
                        zza.e(response, "BillingClient");
                        // A non-zero code from the service is reported as a fresh e_2 carrying
                        // that code, and no activity is started.
                        if (responseCode != 0) {
                            zza.b("BillingClient",
                                    "Unable to buy item, Error response code: " + responseCode);
                            e_2 error = new e_2();
                            error.a = responseCode;
                            client.d.b.a.a(error, null);
                            return;
                        }
                        // The PendingIntent from the BUY_INTENT key is handed to
                        // ProxyBillingActivity, which is started from the caller's activity.
                        Intent intent = new Intent(activity, ProxyBillingActivity.class);
                        intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                        activity.startActivity(intent);
                    } catch (TimeoutException | CancellationException e) {
                        zza.b("BillingClient",
                                "Time out while launching billing flow: ; for sku: " + skusText + "; try to reconnect");
                        client.d.b.a.a(s.m, null);
                        return;
                    } catch (Exception e) {
                        zza.b("BillingClient",
                                "Exception while launching billing flow: ; for sku: " + skusText + "; try to reconnect");
                        client.d.b.a.a(s.l, null);
                        return;
                    }
                    // The success path returns before the shared report at the end, so nothing is
                    // delivered here for a launched flow.
                    result = s.k;
                    return;
                }
            }
            // Single delivery point for every capability failure found above.
            client.d.b.a.a(result, null);
        }
    }

    /**
     * fetchSkuDetails picks the mode. In true mode, SKU details for type "subs" are requested
     * asynchronously and come back through SkuDetailsListener into a new map. In false mode, owned
     * "subs" purchases are fetched synchronously and passed to onPurchasesLoaded.
     */
    private void queryInventory () {

        if (fetchSkuDetails) {
            List<String> skuList = this.skus;
            HashMap<String, i_2> skuDetails = new HashMap();

            c_2 client = billingClient;
            ArrayList<String> skusList = new ArrayList(skuList);
            // The listener holds this helper and the map it fills.
            SkuDetailsListener listener = new SkuDetailsListener(this, skuDetails);
            e_2 result;
            if (!client.a()) {
                result = s.l;
            } else if (TextUtils.isEmpty("subs")) {
                zza.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                result = s.f;
            } else {
                ArrayList<u> skuItems = new ArrayList();

                for (String sku : skusList) {
                    // A null or empty SKU throws before any request is sent, so one bad entry
                    // fails the whole query.
                    if (TextUtils.isEmpty(sku)) {
                        throw new IllegalArgumentException("SKU must be set.");
                    }
                    skuItems.add(new u(sku));
                }

                // 30000 ms timeout, and x runs if it is reached.
                Future<?> future = client.d(new n(client, "subs", skuItems, listener), 30000L, new x(listener));
                // A non-null future means the request was submitted and the listener will be
                // called later. Only a null future falls through to client.b().
                if (future != null) {
                    return;
                }

                result = client.b();
            }
            SkuDetailsListener skuDetailsListener = listener;
            // Synchronous failures reach the same listener with a null list.
            skuDetailsListener.a(result, null);
        } else {
            c_2 client = billingClient;
            f_2 purchasesResult;
            if (!client.a()) {
                purchasesResult = new f_2(s.l, null);
            } else if (TextUtils.isEmpty("subs")) {
                zza.b("BillingClient", "Please provide a valid SKU type.");
                purchasesResult = new f_2(s.f, null);
            } else {
                // Blocks up to 5000 ms. A timeout or cancellation gives s.m, and any other
                // failure, including a null future, gives s.j.
                Future future2 = client.d(new l(client, "subs"), 5000L, null);
                try {
                    purchasesResult = (f_2) future2.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    purchasesResult = new f_2(s.m, null);
                } catch (Exception e2) {
                    purchasesResult = new f_2(s.j, null);
                }
            }
            f_2 purchasesResult2 = purchasesResult;

            // Purchases are delivered even on failure paths, whose f_2 was built with null.
            if (listener != null) listener.onPurchasesLoaded(purchasesResult2.a);
        }

    }

    /**
     * Uses client.a as the connection state. A ready client reports s.k at once, state 1 gives
     * s.d, and state 3 gives s.l. Any other state moves to 1 and tries to bind. A successful bind
     * returns early and leaves the outcome to the connection object.
     */
    private void connectToService () {
        c_2 client = billingClient;
        SetupListener setupListener = new SetupListener(this);
        e_2 result;
        if (client.a()) {
            zza.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            result = s.k;
        } else {
            int i = client.a;
            if (i == 1) {

                zza.b("BillingClient", "Client is already in the process of connecting to billing service.");
                result = s.d;
            } else if (i == 3) {

                zza.b("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                result = s.l;
            } else {
                client.a = 1;

                w broadcastManager = client.d;

                v holder = broadcastManager.b;
                Context context = broadcastManager.a;
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // holder.b ensures the purchases-updated receiver is registered once, even across
                // repeated connection attempts.
                if (!holder.b) {
                    context.registerReceiver(holder.c.b, intentFilter);
                    holder.b = true;
                }

                zza.a("BillingClient", "Starting in-app billing setup.");

                // A new connection object is made on each attempt and carries this attempt's
                // setupListener.
                client.g = new r(client, setupListener);

                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first service found for the bind action in com.android.vending is used.
                // It must belong to that package and have a class name.
                List<ResolveInfo> resolveInfos = client.e.getPackageManager().queryIntentServices(intent, 0);
                if (resolveInfos != null && !resolveInfos.isEmpty()) {
                    ServiceInfo serviceInfo = ((ResolveInfo) resolveInfos.get(0)).serviceInfo;
                    if (serviceInfo != null) {
                        String name = serviceInfo.packageName;
                        String name2 = serviceInfo.name;
                        if (!"com.android.vending".equals(name) || name2 == null) {

                            zza.b("BillingClient", "The device doesn't have valid Play Store.");
                        } else {
                            ComponentName component = new ComponentName(name, name2);
                            Intent intent2 = new Intent(intent);
                            intent2.setComponent(component);
                            intent2.putExtra("playBillingLibraryVersion", client.b);
                            // Flag 1 is Context.BIND_AUTO_CREATE. On success the method returns
                            // without calling setupListener here.
                            if (client.e.bindService(intent2, client.g, 1)) {
                                zza.a("BillingClient", "Service was bonded successfully.");
                                return;
                            }

                            zza.b("BillingClient", "Connection to Billing service is blocked.");
                        }
                    }
                }

                // Any failure to find or bind resets the state to 0, so a later call can try
                // again, and reports s.c.
                client.a = 0;
                zza.a("BillingClient", "Billing service unavailable on device.");
                result = s.c;
            }
        }
        // Reached by every path that did not bind, so setupListener gets exactly one synchronous
        // result for those paths.
        setupListener.a(result);
    }

    /**
     * Callbacks for the results above. This class never calls onPurchasesLoaded and
     * onSkuDetailsLoaded from the same query, because fetchSkuDetails chooses one.
     */
    public interface BillingListener {
        void onPurchaseAcknowledged (g_2 purchase);
        void onPurchaseNotAcknowledged();
        void onUserCancelled();
        void onSkuDetailsLoaded (HashMap<String, i_2> skuDetails);
        void onSkuDetailsError ();
        void onPurchasesLoaded (List<g_2> purchasesList);
    }

    /**
     * Read only in SKU-details mode.
     */
    public List<String> skus;
    public Context context;
    /**
     * Set by the constructor and set to null by endConnection.
     */
    public c_2 billingClient;
    public BillingListener listener;
    /**
     * Chosen at construction. true loads SKU details; false loads owned purchases.
     */
    public boolean fetchSkuDetails;
}
