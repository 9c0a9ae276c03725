/*
 * Uses Robolectric to check MainActivity's purchase flow for items, side stories and bonus stories
 * against a billing service installed before launch. The helper buy follows one purchase through
 * every step. Product details are listed off the main thread, and the buy intent carries the
 * payload stored in preferences. The grant is told to the game, the purchase is consumed and
 * revenue is tracked. Purchases are fed in after IabHelper's verification step by calling the
 * finished and inventory listeners directly with purchases from Iab. Other tests check refused and
 * restored purchases.
 */
package jp.co.welrovan.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.vending.billing.InAppBillingServiceStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import jp.co.moregames.InAppBilling.utils.Iab;
import jp.co.moregames.InAppBilling.utils.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * Each product kind has its own id, and the id decides which listing, purchase and listener
     * set a test drives.
     */
    private static final String ITEM = "jp.co.welrovan.otome.games.wproposeforeign_001";
    private static final String SIDE = "jp.co.welrovan.otome.games.wproposeforeign_sidestory_1";
    private static final String BONUS = "jp.co.welrovan.otome.games.wproposeforeign_bonusstory_album_1_1_6";

    private InAppBillingServiceStandIn play;
    private MainActivity activity;
    // the threads that asked Play for product details
    private final List<Thread> detailsAskedOn = new CopyOnWriteArrayList<>();

    @Before
    public void launch() {
        // getSkuDetails is wrapped to record the asking thread and then answers as usual; the list
        // is copy-on-write because worker threads add to it while the test thread reads it.
        play = Game.installBilling(new InAppBillingServiceStandIn(RuntimeEnvironment.getApplication()) {
            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
                detailsAskedOn.add(Thread.currentThread());
                return super.getSkuDetails(apiVersion, packageName, type, skus);
            }
        });
        activity = Game.launch();
    }

    @Test
    public void itemPurchaseIsConsumedGrantedAndReported() throws Exception {
        buy(MainActivity::getSkuDetailsList, MainActivity::purchaseProductId, MainActivity.mPurchaseFinishedListener,
                1001, ITEM, "Gem x1", "¥120", "onSuccessGetProductId", "onPurchase", "onFinishedPurchase");
        // An item purchase tracks 120 JPY revenue under its own event token and sends a full
        // purchase record in category item.
        assertTrue(Game.logged("Adjust", "trackEvent token=4c91ns revenue=120.0 currency=JPY"));
        assertTrue(Game.logged("IGAWorks", "purchase orderId=GPA.0000-1 product=" + ITEM + " name=" + ITEM
                + " price=120.0 discount=0.0 quantity=1 currency=JP_JPY category=item"));
    }

    @Test
    public void sideStoryPurchaseIsConsumedAndGranted() throws Exception {
        buy(MainActivity::getSideStorySkuDetailsList, MainActivity::purchaseSideStoryProductId,
                MainActivity.mSideStoryPurchaseFinishedListener, 1002, SIDE, "Side story 1", "¥360",
                "onSuccessGetSideStoryProductId", "onSideStoryPurchase", "onFinishedSideStoryPurchase");
    }

    @Test
    public void bonusStoryPurchaseIsConsumedGrantedAndReported() throws Exception {
        buy(MainActivity::getBonusStorySkuDetailsList, MainActivity::purchaseBonusStoryProductId,
                MainActivity.mBonusStoryPurchaseFinishedListener, 1003, BONUS, "Bonus story album_1_1_6", "¥480",
                "onSuccessGetBonusStoryProductId", "onBonusStoryPurchase", "onFinishedBonusStoryPurchase");
        // A bonus story tracks 480 JPY under its own token; the side story test checks no revenue
        // line.
        assertTrue(Game.logged("Adjust", "trackEvent token=pl6sa1 revenue=480.0 currency=JPY"));
    }

    @Test
    public void unknownProductsWrongPayloadsCancelsAndUnverifiedPurchasesGrantNothing() throws Exception {
        // A list with one unknown id leads to no item details being told, while a side-story list
        // of only unknown ids reports four nulls.
        MainActivity.getSkuDetailsList(new String[] {ITEM, "unknown"});
        Game.idleUntil(() -> Game.logged("GooglePlayBilling", "getSkuDetails [" + ITEM + ", unknown]"));
        assertFalse(Game.told().stream().anyMatch(l -> l.startsWith("onSuccessGetProductId")));
        MainActivity.getSideStorySkuDetailsList(new String[] {"unknown"});
        Game.idleUntil(() -> Game.told().contains("onSuccessGetSideStoryProductId(null, null, null, null)"));
        assertTrue(Game.told().contains("onSuccessGetSideStoryProductId(null, null, null, null)"));

        MainActivity.purchaseProductId(ITEM);
        // A purchase whose payload does not match the stored one is refused and tracks no revenue,
        // but is still consumed.
        MainActivity.mPurchaseFinishedListener.onIabPurchaseFinished(Iab.ok(),
                Iab.purchase(play.addPurchase(ITEM, "forged")));
        assertTrue(Game.told().contains("onFinishedPurchase(false, " + ITEM + ")"));
        assertFalse(Game.logged("Adjust", "trackEvent"));
        Game.idleUntil(() -> Game.logged("GooglePlayBilling", "consumePurchase"));

        MainActivity.purchaseProductId(ITEM);
        // A cancelled buy flow grants nothing; the payload stored for this id is then placed in a
        // result shaped like the one Play sends.
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        String payload = PreferenceManager.getDefaultSharedPreferences(activity).getString(ITEM + "payload", null);
        Intent fromPlay = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "unsigned")
                .putExtra("INAPP_PURCHASE_DATA", new JSONObject().put("orderId", "GPA.1").put("productId", ITEM)
                        .put("developerPayload", payload).put("purchaseToken", "t1").toString());
        MainActivity.purchaseProductId(ITEM);
        // A purchase arriving through onActivityResult with the signature "unsigned" is not
        // granted.
        activity.onActivityResult(1001, Activity.RESULT_OK, fromPlay);
        assertFalse(Game.told().contains("onFinishedPurchase(true, " + ITEM + ")"));
    }

    // an owned story purchase found at start, with the payload stored when it was bought, is granted
    @Test
    public void ownedStoryPurchasesFoundAtStartAreGranted() throws Exception {
        // Details are listed and purchases started first, so each story's payload is stored before
        // its owned purchase arrives.
        MainActivity.getSideStorySkuDetailsList(new String[] {SIDE});
        MainActivity.getBonusStorySkuDetailsList(new String[] {BONUS});
        Game.idleUntil(() -> Game.told().stream().anyMatch(l -> l.startsWith("onSuccessGetBonusStoryProductId")));
        Game.idleUntil(() -> Game.told().stream().anyMatch(l -> l.startsWith("onSuccessGetSideStoryProductId")));
        MainActivity.purchaseSideStoryProductId(SIDE);
        MainActivity.purchaseBonusStoryProductId(BONUS);
        for (String sku : new String[] {SIDE, BONUS}) {
            // Each inventory listener gets an owned purchase that carries the stored payload, as a
            // query at start would return it.
            String payload = PreferenceManager.getDefaultSharedPreferences(activity).getString(sku + "payload", null);
            (sku.equals(SIDE) ? MainActivity.mGotSideStoryInventoryListener : MainActivity.mGotBonusStoryInventoryListener)
                    .onQueryInventoryFinished(Iab.ok(), Iab.inventory(Iab.purchase(play.addPurchase(sku, payload))));
        }
        assertTrue(Game.told().contains("onFinishedSideStoryPurchase(true, " + SIDE + ")"));
        assertTrue(Game.told().contains("onFinishedBonusStoryPurchase(true, " + BONUS + ")"));
    }

    private void buy(Consumer<String[]> list, Consumer<String> purchase, IabHelper.OnIabPurchaseFinishedListener finished,
                     int requestCode, String sku, String title, String price, String products, String onPurchase,
                     String onFinished)
            throws Exception {
        // The listing call answers asynchronously, so the test idles until the told line appears.
        list.accept(new String[] {sku});
        Game.idleUntil(() -> Game.told().stream().anyMatch(l -> l.startsWith(products)));
        String told = Game.told().stream().filter(l -> l.startsWith(products)).findFirst().get();
        // The told line must list id, title and price in brackets, as in
        // onSuccessGetProductId([id], [Gem x1], [...], [¥120]).
        assertTrue(told, told.startsWith(products + "([" + sku + "], [" + title + "], [") && told.endsWith("[" + price + "])"));
        // Product details must never have been fetched on the main thread.
        assertFalse(detailsAskedOn.contains(Looper.getMainLooper().getThread()));

        purchase.accept(sku);
        // Starting a purchase stores its payload under id + "payload" in the default preferences,
        // and the buy intent must carry that same value.
        String payload = PreferenceManager.getDefaultSharedPreferences(activity).getString(sku + "payload", null);
        assertTrue(Game.logged("GooglePlayBilling", "getBuyIntent sku=" + sku + " developerPayload=" + payload));
        // Each kind starts its buy flow with its own request code: 1001 items, 1002 side stories,
        // 1003 bonus stories.
        assertEquals(requestCode, shadowOf(activity).getLastIntentSenderRequest().requestCode);
        assertTrue(Game.told().contains(onPurchase + "(" + sku + ")"));

        // behind the purchase check: Play's purchase, as IabHelper hands it on once verified
        finished.onIabPurchaseFinished(Iab.ok(), Iab.purchase(play.addPurchase(sku, payload)));
        // Consumption runs in the background, so the test idles until it is logged before checking
        // the grant and the tracking.
        Game.idleUntil(() -> Game.logged("GooglePlayBilling", "consumePurchase"));
        assertTrue(Game.told().contains(onFinished + "(true, " + sku + ")"));
        assertTrue(Game.logged("Chartboost", "trackInAppGooglePlayPurchaseEvent title=" + title));
        // After consumption Play holds no purchase of the id, so the same item can be bought
        // again.
        assertEquals(0, play.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }
}
