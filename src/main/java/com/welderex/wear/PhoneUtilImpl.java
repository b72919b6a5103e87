/*
 * Answers per-SIM-slot telephony questions and sends SMS for the PhoneUtil interface. Several
 * per-slot queries turn the slot into a subscription id through SubscriptionManager.getSubId,
 * reached by reflection, and call a TelephonyManager method that takes that int. They fall back to
 * the plain TelephonyManager call when the lookup or the reflective call yields null. SMS
 * send-and-wait, SMS receivers and network waiting are handed to SmsUtil2 and NetworkWaitHelper
 * with the stored context. requestCellularNetwork keeps the callback of the latest successful
 * request in activeCellularCallback, the only field changed after construction, and swaps it under
 * synchronized(this).
 */
package com.welderex.wear;

import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public class PhoneUtilImpl implements PhoneUtil {
    private TelephonyManager telephonyManager;
    private Context context;
    private ConnectivityManager connectivityManager;
    private AppLogger2 logger = LoggerFactory.getLogger();
    /**
     * Callback of the latest cellular request that produced a network; unregistering it releases
     * that request.
     */
    private ConnectivityManager.NetworkCallback activeCellularCallback;

    /**
     * Fetches both system services once; the context is kept for the SMS helpers, network waits
     * and permission checks.
     */
    public PhoneUtilImpl(Context context){
        this.context = context;
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    @Override
    public int getPhoneCount() {
        return telephonyManager.getPhoneCount();
    }

    @Override
    public String getNetworkOperator(int slotId) {
        // Calls the subscription-specific getNetworkOperator(int). A null result, from an unknown
        // subscription or a failed reflective call, falls back to TelephonyManager's own
        // getNetworkOperator().
        String operator = (String)  invokeTelephonyWithSubId("getNetworkOperator",getSubId(slotId));
        if(operator != null){
            return operator;
        }
        return telephonyManager.getNetworkOperator();
    }

    @Override
    public SimInfo getSimInfo(int slotId) {
        // Each getter is looked up by name with one int parameter, and getSubId runs once per
        // getter. If the serial or IMSI comes back null, all four values are read again without a
        // subscription id through readSimInfo.
        String simSerial = (String) invokeTelephonyWithSubId("getSimSerialNumber",getSubId(slotId));
        String imsi = (String) invokeTelephonyWithSubId("getSubscriberId",getSubId(slotId));
        String operator = (String) invokeTelephonyWithSubId("getSimOperator",getSubId(slotId));
        String number = (String) invokeTelephonyWithSubId("getLine1Number",getSubId(slotId));
        if(simSerial != null && imsi != null){
            return new SimInfo(simSerial,imsi,operator,number);
        } else {
            return  readSimInfo();
        }
    }

    @Override
    public boolean isSimReady(int slotId) {
        // Unlike the other lookups, this passes the slot index itself, not a subscription id, to
        // getSimState(int); null falls back to the default getSimState().
        Integer state = (Integer) invokeTelephonyIntArg("getSimState",slotId);
        if(state == null){
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        } else {
            return state == TelephonyManager.SIM_STATE_READY;
        }
    }

    @Override
    public boolean isMobileDataEnabled(int slotId) {
        Integer defaultDataSubId = getDefaultDataSubId();
        Integer subId = getSubId(slotId);
        // Data is reported off for this slot only when both ids are known and differ (default 2,
        // slot 3 gives false). If either id is unknown, the answer is the device-wide
        // getDataEnabled() result.
        if(defaultDataSubId != null && subId != null){
            if(defaultDataSubId.intValue() != subId.intValue()){
                return  false;
            }
        }
        return isDataEnabled();
    }

    @Override
    public boolean waitForNetwork(int slotId, long timeoutInMills) throws InterruptedException {
        return NetworkWaitHelper.waitForNetwork(this.context, slotId, timeoutInMills);
    }

    @Override
    public boolean isMobileNetwork(){
        // Looks only at the active default network; a null NetworkInfo, meaning no active network,
        // gives false.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public boolean sendSmsAndWait(int slotId, String phoneNumber, String content, long timeoutInMills) throws InterruptedException,TimeoutException {
        return SmsUtil2.sendSmsAndWait(context,this,slotId,phoneNumber, content, timeoutInMills);
    }

    @Override
    public SmsListener registerSmsReceiver(){
        return SmsUtil2.registerSmsReceiver(context);
    }

    @Override
    public void unregisterSmsReceiver(SmsListener smsListener){
        SmsUtil2.unregisterSmsReceiver(context,smsListener);
    }

    @Override
    public String getDeviceId(){
        return telephonyManager.getDeviceId();
    }

    @Override
    public Network requestCellularNetwork(int slotId, long timeoutInMills) throws InterruptedException,TimeoutException {
        // The method blocks until a network arrives or the timeout ends, so it refuses to run on
        // the main looper's thread.
        if(Looper.myLooper() == Looper.getMainLooper()){
            throw  new IllegalStateException("can not wait at main Thread");
        }
        final AtomicReference<Network> networkRef = new AtomicReference<>(null);
        final CountDownLatch latch = new CountDownLatch(1);
        // Asks for any cellular network with internet capability; slotId does not narrow the
        // request.
        NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build();
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // A network reported available but in DISCONNECTED state is logged and ignored, so
                // the wait goes on until another onAvailable call or the timeout.
                if (connectivityManager.getNetworkInfo(network).getState() == NetworkInfo.State.DISCONNECTED) {
                    logger.i("PhoneUtilImpl","network get DISCONNECTED:");
                } else {
                    logger.i("PhoneUtilImpl","get cellularNetwork");
                    // networkRef is set before countDown, so the waiting thread reads the network
                    // after await returns.
                    networkRef.set(network);
                    latch.countDown();
                }
                super.onAvailable(network);
            }
        };
        connectivityManager.requestNetwork(request, networkCallback);
        boolean available;
        try {
            // On interruption or timeout, the callback is unregistered before leaving, so no
            // pending request is left behind.
            available = latch.await(timeoutInMills, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            throw e;
        }
        if (!available) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            throw new TimeoutException();
        }
        // The newest request keeps the network up; the previous one is released.
        ConnectivityManager.NetworkCallback previous;
        // The swap is synchronized, so concurrent successful calls each release a different
        // previous callback and only the last one stays registered. Unregistering happens outside
        // the lock.
        synchronized (this) {
            previous = activeCellularCallback;
            activeCellularCallback = networkCallback;
        }
        if (previous != null) {
            connectivityManager.unregisterNetworkCallback(previous);
        }
        return networkRef.get();
    }

    @Override
    public void sendTextMessage(int slotId,String phoneNumber,String semContet, PendingIntent sentIntent) {
        // Prefers the SmsManager of the slot's subscription and uses the default one when the
        // subscription id is unknown. Only sentIntent is passed; no delivery intent is requested.
        Integer subId = getSubId(slotId);
        SmsManager smsManager = null;
        if(subId != null){
            smsManager = SmsManager.getSmsManagerForSubscriptionId(subId);
        }
        if(smsManager == null){
            smsManager =  SmsManager.getDefault();
        }
        smsManager.sendTextMessage(phoneNumber,null, semContet, sentIntent, null);
    }

    @Override
    public boolean isNetworkRoaming(int slotId){
        // Calls isNetworkRoaming(int) with the subscription id; null falls back to the no-argument
        // isNetworkRoaming().
        Boolean isNetworkRoaming =(Boolean)invokeTelephonyWithSubId("isNetworkRoaming",getSubId(slotId));
        if(isNetworkRoaming != null){
            return isNetworkRoaming;
        }
        return telephonyManager.isNetworkRoaming();
    }

    @Override
    public boolean hasPermission(String permName){
        // Checks the permission against this process's own pid and uid.
        return  context.checkPermission(permName,android.os.Process.myPid(),android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The reflective helpers each look up a public method by name on the TelephonyManager's
     * runtime class and invoke it. They return the boxed result, or null after printing the stack
     * trace when the method is missing, throws, or cannot be accessed. Exceptions not caught here,
     * such as IllegalArgumentException, still propagate.
     */
    private  Object invokeTelephonyNoArg(String methodFullName){
        try {
            Method method = telephonyManager.getClass().getMethod(methodFullName);
            method.setAccessible(true);
            return method.invoke(telephonyManager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }catch(SecurityException e){
            e.printStackTrace();
        }
        return null;
    }
    private  Object invokeTelephonyIntArg(String methodFullName,int arg){
        try {
            Method method = telephonyManager.getClass().getMethod(methodFullName,int.class);
            method.setAccessible(true);
            return method.invoke(telephonyManager,arg);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch(SecurityException e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * A null subId returns null at once, so callers reach their fallback without a reflective
     * call; invoke unboxes the Integer into the int parameter.
     */
    private  Object invokeTelephonyWithSubId(String methodFullName,Integer subId){
        if(subId == null){
            return  null;
        }
        try {
            Method method = telephonyManager.getClass().getMethod(methodFullName,int.class);
            method.setAccessible(true);
            return method.invoke(telephonyManager,subId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch(SecurityException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the subscription id of a SIM slot via reflection.
     */
    static Integer getSubId(int slotId) {
        // SubscriptionManager.getSubId(int) is static, so invoke receives a null target. Any
        // reflective failure yields null, which callers treat as an unknown subscription.
        try {
            Class<?> clz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clz.getMethod("getSubId",int.class);
            method.setAccessible(true);
            int[] subIds = (int[]) method.invoke(null,slotId);
            if(subIds != null && subIds.length > 0){
                // Only the slot's first subscription is used. An empty array yields null.
                return subIds[0];
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isDataEnabled(){
        // A failed reflective getDataEnabled() counts as data off.
        Boolean dataEnabled = (Boolean)invokeTelephonyNoArg("getDataEnabled");
        if(dataEnabled == null){
            return  false;
        }
        return dataEnabled;
    }

    /**
     * Reads the static SubscriptionManager.getDefaultDataSubscriptionId() by reflection; null on
     * any failure, which isMobileDataEnabled treats as unknown.
     */
    private Integer getDefaultDataSubId(){
        try {
            Class<?> clz = Class.forName("android.telephony.SubscriptionManager");
            Method method = clz.getMethod("getDefaultDataSubscriptionId");
            method.setAccessible(true);
            Integer subId = (Integer) method.invoke(null);
            if(subId != null){
                return  subId;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null rather than a partial SimInfo when the serial or IMSI is missing, while
     * operator and number may still be null inside a returned SimInfo.
     */
    private SimInfo readSimInfo(){
        String simSerial = telephonyManager.getSimSerialNumber();
        String imsi = telephonyManager.getSubscriberId();
        String operator = telephonyManager.getSimOperator();
        String number = telephonyManager.getLine1Number();
        if(simSerial != null && imsi != null){
            return new SimInfo(simSerial,imsi,operator,number);
        }
        return null;
    }

    @Override
    public int getPhoneType(int slotId) {
        // Calls getCurrentPhoneType(int) with the subscription id; null falls back to the
        // no-argument getPhoneType().
        Integer phoneType = (Integer) invokeTelephonyWithSubId("getCurrentPhoneType",getSubId(slotId));
        if(phoneType != null){
            return  phoneType;
        }
        return telephonyManager.getPhoneType();
    }

    /**
     * 通过 getprop 读取系统属性
     */
    private static String getSystemProperty(String key) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop command and returns the first line of its output. An IOException
            // gives null, and so does readLine at end of output.
            Process p = Runtime.getRuntime().exec("getprop " + key);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            // The finally block covers the path where readLine throws before the close above.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }

    /**
     * 判断是否为小米 MIUI 系统
     */
    public static boolean isMiuiRom() {
        // A null or empty result, including one from a failed getprop, gives false; any other
        // value counts as MIUI.
        String property = getSystemProperty("ro.miui.ui.version.name");

        return !TextUtils.isEmpty(property);
    }
}
