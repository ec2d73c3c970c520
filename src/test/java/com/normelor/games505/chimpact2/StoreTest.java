/*
 * Each test makes engine calls through Java and then waits for the store's answers as engine
 * lines. SP lines carry a SKU and its price, SB lines end in 1 or 0, and SC lines mark a consume.
 * The Google tests set up BillingClient's in-memory store directly. The Amazon test first hands
 * Java an AmazonStoreWrapper and then sets up PurchasingService instead.
 */
package com.normelor.games505.chimpact2;

import static org.junit.Assert.assertEquals;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductType;
import com.android.billingclient.api.BillingClient;
import com.platform.amazon.AmazonStoreWrapper;
import com.zaldatec.start.Java;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The engine's store requests, through StoreHandler's thread. The stores keep their state for the
 * whole run, so each test buys items of its own.
 */
public class StoreTest extends EngineTest
{
    @Test
    public void GoogleStoreInitialisesAndPricesListedItemsOnly() throws Exception
    {
        BillingClient.addProduct("g.gold", "$0.99");
        Java.II();
        Java.IA("g.gold", false);
        Java.IA("g.coins", true);
        Java.IG();
        Await(1, "SI 1");
        Await(1, "SP g.gold $0.99");
        // Only g.gold has a price listed, and the client answers only for listed SKUs, so no SP
        // line names g.coins.
        assertEquals(0, Engine().stream().filter(line -> line.startsWith("SP g.coins")).count());
    }

    @Test
    public void GoogleBuyIsBoughtOnlyOncePaid() throws Exception
    {
        Java.IA("g.sword", false);
        Java.IB("g.sword");
        // Nothing is paid for g.sword yet, so this buy ends in 0.
        Await(1, "SB g.sword 0");
        BillingClient.pay("g.sword");
        Java.IB("g.sword");
        Await(1, "SB g.sword 1");
        // Owned already: still bought, as it is not consumable.
        Java.IB("g.sword");
        // Awaited with 2, because the paid buy above already logged the same line once.
        Await(2, "SB g.sword 1");
    }

    @Test
    public void GoogleRestoreReportsOwnedNonConsumablesAndConsumeUsesUpTheRest() throws Exception
    {
        Java.IA("g.shield", false);
        Java.IA("g.gem", true);
        BillingClient.pay("g.shield");
        BillingClient.pay("g.gem");
        Java.IB("g.shield");
        Java.IB("g.gem");
        Java.IR();
        Java.IC("g.gem");
        // The first consume takes the gem's purchase out of the owned set, so this second one
        // finds no matching token and ends in 0.
        Java.IC("g.gem");
        Await(2, "SB g.shield 1");
        Await(1, "SB g.gem 1");
        Await(1, "SC g.gem 1");
        Await(1, "SC g.gem 0");
    }

    @Test
    public void AmazonStorePricesBuysAndRestoresWithoutRefunds() throws Exception
    {
        Java.SetPlatform(new AmazonStoreWrapper(), null);
        PurchasingService.addProduct("a.gold", ProductType.ENTITLED, "USD", "0.99");
        PurchasingService.addProduct("a.silver", ProductType.ENTITLED, "USD", "0.49");
        PurchasingService.addProduct("a.coins", ProductType.CONSUMABLE, "USD", "1.99");
        Java.IA("a.gold", false);
        Java.IA("a.silver", false);
        Java.IA("a.coins", true);
        Java.IG();
        Await(1, "SP a.gold $0.99");
        Java.IB("a.coins");
        // a.coins is not paid for yet, so the purchase fails and the buy ends in 0.
        Await(1, "SB a.coins 0");

        PurchasingService.pay("a.coins");
        PurchasingService.pay("a.gold");
        PurchasingService.pay("a.silver");
        Java.IB("a.coins");
        Java.IB("a.silver");
        Java.IB("a.gold");
        Await(1, "SB a.gold 1");
        // The refund comes after the purchase, so the silver receipt is already marked canceled
        // when the restore below reads it.
        PurchasingService.cancel("a.silver");
        // Two receipts a page: the gold one is on the second.
        Java.IR();
        Await(2, "SB a.gold 1");
        Await(1, "SB a.silver 1");
        Await(1, "SB a.coins 1");
        // notifyFulfillment logs each of its calls under the PurchasingService tag, so this counts
        // the fulfilment calls.
        assertEquals(3, ShadowLog.getLogsForTag("PurchasingService").stream().filter(item -> item.msg.endsWith("FULFILLED")).count());
    }
}
