/*
 * Runs an OAuth account login on a background pool and reports a ThirdUser or an error code to a
 * BindListener. login hands runLogin to a shared five-thread pool kept in an AtomicReference,
 * building a new pool if the old one was shut down. runLogin gets an access token, then the open
 * ID, profile and phone in that order, each blocking on getResult; any failing step calls
 * onBindError(-1) and stops, so onBindSuccess fires only after all four succeed. Callbacks from
 * runLogin arrive on a pool thread. shutdownAsync stops the pool and clears the reference so the
 * next login builds a fresh one.
 */
package com.welderex.wear;

import android.app.Activity;

import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.evdevan.xun.login.bean.ThirdUser;
import com.evdevan.xun.utils.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public abstract class XiaomiLogin {

    /**
     * Starts with a pool; becomes null after shutdownExecutor until login installs a new one.
     */
    private static final AtomicReference<ExecutorService> executorRef = 
            new AtomicReference<ExecutorService>(Executors.newFixedThreadPool(5));

    /**
     * Returns a future at once; runLogin waits for the token by calling getResult from a pool
     * thread.
     */
    public static XiaomiOAuthFuture startOAuth(Activity activity) {
        return (new XiaomiOAuthorize())
                .setKeepCookies(true)
                .setAppId(PrefKeys.XIAOMI_APP_ID)
                .setRedirectUrl("http://oauth.example")
                .startGetAccessToken(activity);
    }
    /**
     * The three fetch methods differ only in the open API path; each passes the token, MAC key and
     * algorithm taken from the OAuth results.
     */
    public static XiaomiOAuthFuture fetchOpenId(Activity activity,String token,String macKey, String macAlgorithm){
        XiaomiOAuthorize xiaomiOAuthorize = new XiaomiOAuthorize();
        return xiaomiOAuthorize.callOpenApi(activity,PrefKeys.XIAOMI_APP_ID,"/user/openidV2",token,macKey,macAlgorithm);

    }

    public static XiaomiOAuthFuture fetchProfile(Activity activity,String token,String macKey, String macAlgorithm){

        XiaomiOAuthorize xiaomiOAuthorize = new XiaomiOAuthorize();
        return xiaomiOAuthorize.callOpenApi(activity,PrefKeys.XIAOMI_APP_ID,"/user/profile",token,macKey,macAlgorithm);

    }

    public static XiaomiOAuthFuture fetchPhone(Activity activity,String token,String macKey, String macAlgorithm){

        XiaomiOAuthorize xiaomiOAuthorize = new XiaomiOAuthorize();
        return xiaomiOAuthorize.callOpenApi(activity,PrefKeys.XIAOMI_APP_ID,"/user/phone",token,macKey,macAlgorithm);
    }

    private static void runLogin(Activity activity, BindListener listener) {
        XiaomiOAuthResults results =null;
        String accessToken,macKey, macAlgorithm;

        XiaomiOAuthFuture future = null;
        ThirdUser user = new ThirdUser();
        try{
            LogUtil.d( "Xiaomi login start ");
            future = startOAuth(activity);
            // A null results makes the next line throw, which the catch below turns into
            // onBindError(-1).
            results =  (XiaomiOAuthResults)future.getResult();
            LogUtil.d( "Xiaomi login failed to get access token: results " + (results == null ? "null" : "received"));

            accessToken = results.getAccessToken();
            macKey = results.getMacKey();
            macAlgorithm = results.getMacAlgorithm();
        }catch (Exception e){
            LogUtil.e( "Xiaomi login failed to get access token: " + e.getMessage());
            listener.onBindError(-1);
            return;

        }

        try {
            // Expects a JSON object whose data object holds openId; a missing key throws and ends
            // the login with an error.
            String openidResultStr = (String) fetchOpenId(activity,accessToken,macKey, macAlgorithm).getResult();
            JSONObject openIdObj = new JSONObject(openidResultStr);
            JSONObject openIdData = openIdObj.getJSONObject("data");
            user.setOpenId(openIdData.getString("openId"));
            user.setAccessToken(accessToken);
        }
        catch (Exception e){
            LogUtil.e( "Xiaomi login failed to get open ID: " + e.getMessage());
            listener.onBindError(-1);
            return;

        }


        try{


            // Nickname, user ID and avatar are all required; any missing key aborts the login.
            String ProfileStr = (String) fetchProfile(activity,accessToken,macKey, macAlgorithm).getResult();
            JSONObject profileObj = new JSONObject(ProfileStr);
            JSONObject profileData = profileObj.getJSONObject("data");
            user.setNickname(profileData.getString("miliaoNick"));
            user.setUserId(profileData.getString("userId"));
            user.setAvatar(profileData.getString("miliaoIcon"));

        }
        catch (Exception e){
            LogUtil.e( "Xiaomi login failed to get user info: " + e.getMessage());
            listener.onBindError(-1);
            return ;

        }

        try{
            String phoneObjStr = (String) fetchPhone(activity,accessToken,macKey, macAlgorithm).getResult();
            JSONObject phoneObj = new JSONObject(phoneObjStr);
            // Unlike the earlier steps, a reply without data is accepted and leaves the phone
            // unset; a data object lacking phone still aborts.
            if(phoneObj.has("data")){
                JSONObject phoneData = phoneObj.getJSONObject("data");
                user.setPhone(phoneData.getString("phone"));
            }
        }catch (Exception e){
            LogUtil.e( "Xiaomi login failed to get phone number: " + e.getMessage());
            listener.onBindError(-1);
            return ;

        }



        listener.onBindSuccess(user);

    }

    /**
     * Gives running tasks 5 seconds, then interrupts them and waits 3 more, logging if they still
     * run; the reference is cleared in every case so the next login builds a new pool.
     */
    private static void shutdownExecutor() {
        ExecutorService currentExecutor = executorRef.get();
        if (currentExecutor == null || currentExecutor.isShutdown()) {
            return; 
        }
        currentExecutor.shutdown(); 
        try {
            if (!currentExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                currentExecutor.shutdownNow(); 
                if (!currentExecutor.awaitTermination(3, TimeUnit.SECONDS)) {
                    LogUtil.e( "shutdownExecutorService  error -- 线程池没有终止");
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt(); // Re-assert the lost interruption
            currentExecutor.shutdownNow();
        }finally {
            executorRef.set(null);
        }
    }
    


    public static void login(final Activity activity,final BindListener listener){
        // When two logins race to replace a shut-down pool, compareAndSet lets one win and the
        // other reads the winner's pool.
        ExecutorService executor = executorRef.get();
        if (executor == null || executor.isShutdown()) {
            ExecutorService newExecutor = Executors.newFixedThreadPool(5);
            if (executorRef.compareAndSet(executor, newExecutor)) {
                executor = newExecutor;
            } else {
                executor = executorRef.get();
            }
        }

        // The reread above can still be null if shutdownExecutor cleared the reference between the
        // two reads.
        if (executor == null) {
            LogUtil.e( "Xiaomi login executor unavailable");
            listener.onBindError(-1);
            return;
        }
        try {
            executor.execute(() -> runLogin(activity,listener));
        } catch (RejectedExecutionException e) {
            LogUtil.e( "Xiaomi login task rejected: " + e.getMessage());
            listener.onBindError(-1);
        }
    }

    /**
     * Runs the blocking shutdown, which can take about 8 seconds, on its own thread so the caller
     * does not wait.
     */
    public static void shutdownAsync() {
        Thread shutdownThread = new Thread(() -> shutdownExecutor());
        shutdownThread.start();
    }

}
