/*
 * On app startup, turns on IgawCommon session tracking, then starts the Adjust SDK. It reads the
 * Adjust token and test-mode flag from string resources, picks the production or sandbox
 * environment, and enables verbose logging.
 */
package jp.co.welrovan.game;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.igaworks.IgawCommon;

import jp.co.welrovan.otome.games.wproposeforeign.R;

public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        IgawCommon.autoSessionTracking(this);

        // Adjust SDKの初期化
        String adjustToken = getString(R.string.adjust_token);
        String adjustEnvironment;

        String is_test_mode = getString(R.string.adjust_is_test_mode);
        // Only the exact string false selects production. Any other value, such as False or true,
        // selects sandbox.
        if (is_test_mode.equals("false")) {
            adjustEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        } else {
            adjustEnvironment = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        Log.i("Adjust::", "Adjust: token=" + adjustToken + " is_test_mode=" + is_test_mode);

        AdjustConfig adjustConfig = new AdjustConfig(this, adjustToken, adjustEnvironment);
        adjustConfig.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(adjustConfig);
    }
}
