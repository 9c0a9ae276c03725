package jp.co.welrovan.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the launcher share: the device's part (the Play Store's billing service),
 * starting the game, and what the game's C++ side was told through the engine stand-in.
 */
final class Game {
    private Game() {
    }

    static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // the device has the Play Store: its billing service answers the bind intent
    static InAppBillingServiceStandIn installBilling() {
        return installBilling(new InAppBillingServiceStandIn(RuntimeEnvironment.getApplication()));
    }

    static <T extends InAppBillingServiceStandIn> T installBilling(T service) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), service);
        return service;
    }

    static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    // the calls that reached the game's C++ side
    static List<String> told() {
        return logs("cocos2dcpp");
    }

    static boolean logged(String tag, String part) {
        for (String line : logs(tag)) {
            if (line.contains(part)) {
                return true;
            }
        }
        return false;
    }

    // runs the main looper until the condition holds (work of background threads posts to it)
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
