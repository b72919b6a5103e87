package com.bralalor.client;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cloud.standin.CloudStandIn;

import com.evdevan.xun.SignedInCloud;
import com.evdevan.xun.services.NetService;
import com.evdevan.xun.services.OfflineMapService;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): starts the watch cloud stand-in (stubs/cloud) on loopback and points the app at it,
 * then launches the manifest's launcher under Robolectric, prints the texts the
 * screen shows and writes a PNG of it into target/screens; -Dscreen=Name signs in (SignedInCloud) as the data file's
 * first account and goes on to that screen of the manifest.
 * Run on its own: mvn test -Dtest=StartApp [-Dscreen=Name]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", instrumentedPackages = {"com.tencent.mm.opensdk", "com.umeng"})
public class StartApp {

    private static final Path DATA = Paths.get("stubs/cloud/accounts.json");
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start(Integer.getInteger("cloud.port", 0), DATA);
        cloud.applySettings();
        System.out.println("Cloud stand-in: " + cloud.wsUrl() + " and " + cloud.httpUrl());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.close();
    }

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        String launcher = launchers.get(0).activityInfo.name;
        Activity activity = show(launcher, main);
        String screen = System.getProperty("screen", "");
        if (!screen.isEmpty()) {
            // signed in as login leaves the app: the data file's first account, its watch in focus
            String phone = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject()
                    .getAsJsonArray("accounts").get(0).getAsJsonObject().get("phone").getAsString();
            SignedInCloud s = new SignedInCloud(cloud, cloud.account(phone));
            // screens that bind the service get it, as the tests' screens do
            shadowOf(s.app).setComponentNameAndServiceForBindService(new ComponentName(s.app, NetService.class),
                    s.service.onBind(new Intent(s.app, NetService.class)));
            Intent offlineMaps = new Intent(s.app, OfflineMapService.class);
            shadowOf(s.app).setComponentNameAndServiceForBindServiceForIntent(offlineMaps, offlineMaps.getComponent(),
                    Robolectric.buildService(OfflineMapService.class, offlineMaps).create().get().onBind(offlineMaps));
            System.out.println("Signed in as " + phone);
            for (android.content.pm.ActivityInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_ACTIVITIES).activities) {
                if (info.name.equals(screen) || info.name.endsWith("." + screen)) {
                    show(info.name, new Intent());
                    return;
                }
            }
            System.out.println("No screen named " + screen + " in the manifest");
        }
    }

    private static Activity show(String name, Intent intent) throws Exception {
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Screen " + name + " is not in the build (pom.xml build.includes)");
            return null;
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("== " + name + " ==");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("-- dialog --");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("It starts: " + next.getComponent().getClassName());
        }
        return activity;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
