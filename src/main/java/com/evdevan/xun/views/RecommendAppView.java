/*
 * Shows a dismissable overlay of recommended watch apps, built from JSON cached in the app's
 * key-value storage under the focused watch's eid, with every app preselected in a two-column
 * grid. The one-argument constructor must run loadRecommendApps before initViews, because the
 * title, subtitle and adapter read what loading fills in. Row taps keep each AppItem.selected flag
 * and the shared selectedApps list in step. Install passes each selected app to
 * AppStoreUtils.setWatchAppState, then uploads encrypted install statistics on an io thread and
 * closes. Close and install both call the listener stored by setOnClose.
 */
package com.evdevan.xun.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.welderex.wear.Disposable;
import com.welderex.wear.Emitter;
import com.welderex.wear.Observable2;
import com.welderex.wear.ObservableOnSubscribe;
import com.welderex.wear.Observer3;
import com.welderex.wear.SchedulerProvider;
import com.welderex.wear.Schedulers;
import com.welderex.wear.ServerConfig;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.beans.WatchAppBean;
import com.evdevan.xun.utils.AESUtil;
import com.evdevan.xun.utils.AppStoreUtils;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.HttpNetUtils;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.security.MessageDigest;
import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class RecommendAppView extends RelativeLayout {
    /**
     * appItems holds AppItem wrappers in JSON order and is the adapter's list; selectedApps holds
     * the WatchAppBean of each checked item and starts with all of them.
     */
    ArrayList appItems;
    ArrayList selectedApps;
    RecyclerView recyclerView;
    AppAdapter adapter;
    Button closeButton;
    OnCloseListener closeListener;
    Button installButton;
    TextView titleView;
    TextView descriptionView;
    /**
     * Overwritten from the JSON "title" and "subtitle" fields only by loadRecommendApps.
     */
    String titleText="";
    String subtitleText="";
    BralalorApp app;
    public RecommendAppView(Context context) {
        super(context);
        // The application object is cast to BralalorApp; every storage, user and network call
        // below goes through it.
        app=(BralalorApp)(context.getApplicationContext());
        loadRecommendApps();
        initViews(context);

    }


    /**
     * 将安装的app 信息 post 到服务器
     */
    private void postInstallStatistics() {
        // Runs synchronously, HTTP post included, and is called only from the io-scheduled
        // observable in the install handler.
        String url = ServerConfig.getInstance().getServerUrl() + "/cloud/installstatistics";
        StringBuilder sb=new StringBuilder();
        // Joins the selected app_ids with commas and no trailing separator, e.g. ids a, b, c give
        // "a,b,c".
        for(int i=0;i<selectedApps.size();i++)
        {
           WatchAppBean appBean=(WatchAppBean) selectedApps.get(i);
           sb.append(appBean.app_id);
           if(i<selectedApps.size()-1)
               sb.append(",");
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device", app.getCurUser().getFocusWatch().getDeviceType());
        jsonObject.put("imei", app.getCurUser().getFocusWatch().getImei());
        jsonObject.put("versionName",app.getCurUser().getFocusWatch().getVerCur());
        jsonObject.put("app_ids",sb.toString());

        LogUtil.e("appInstallstatic + "+jsonObject.toJSONString());
       String plainData = jsonObject.toJSONString();
        String key = app.getNetService().getAesKey();
        // The JSON text is AES-CBC encrypted with the network service's key passed as both key
        // arguments and Base64-encoded without line breaks. The app token is appended after it,
        // and that concatenation is the body given to httpPostJson.
        byte[] data = AESUtil.encryptAESCBC(plainData, key, key);
        String token =  Base64.encodeToString(data, Base64.NO_WRAP);
        token += app.getToken();
        String result = HttpNetUtils.httpPostJson(token, url, true);
        // Only a non-empty response is logged; nothing else is done with the result.
        if (!TextUtils.isEmpty(result)) {
            LogUtil.e("appInstallstatic : "+result);
        }
    }


    /**
     * Sends one record {"recommend_app_close_click":"1"} through the network service with a null
     * callback, then logs stat id 106; the show and install reports have the same shape with ids
     * 105 and 107.
     */
    private void reportCloseClick() {

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recommend_app_close_click", "1");
        jsonArray.add(jsonObject);
        app.getNetService().reportStatistics(jsonArray, null);
        BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 106);
    }

    /**
     * Parses the cached object's "list" array into beans. type must be a numeric string, and
     * version_code, size, hidden and wifi must be JSON integers, or the parse or casts throw
     * during construction.
     */
    private   void loadRecommendApps(){
        appItems=new ArrayList();
        selectedApps=new ArrayList();
        String eid = app.getCurUser().getFocusWatch().getEid();
        String jsonStr=app.getStringValue(eid+"recommend_app_data","");
        LogUtil.e("recommend app data json : "+jsonStr);
        JSONObject appsJSON= (JSONObject)JSONValue.parse(jsonStr);
        JSONArray appsArrary=(JSONArray) appsJSON.get("list");
        for(int i=0;i<appsArrary.size();i++){
            JSONObject oldAppJSON=(JSONObject)appsArrary.get(i);
            WatchAppBean watchAppBean=new WatchAppBean();
            watchAppBean.app_id=(String)oldAppJSON.get("app_id");
            watchAppBean.name=(String)oldAppJSON.get("name");
            watchAppBean.type= Integer.parseInt((String)oldAppJSON.get("type"));
            watchAppBean.icon=(String)oldAppJSON.get("icon");
            watchAppBean.version=(String)oldAppJSON.get("version");
            watchAppBean.version_code=(Integer)oldAppJSON.get("version_code");
            watchAppBean.download_url=(String)oldAppJSON.get("download_url");
            watchAppBean.md5=(String)oldAppJSON.get("md5");
            watchAppBean.size=(Integer)oldAppJSON.get("size");
            watchAppBean.hidden=(Integer)oldAppJSON.get("hidden");
            watchAppBean.wifi=(Integer)oldAppJSON.get("wifi");
            // These four fields are fixed for every recommended app rather than read from the
            // JSON.
            watchAppBean.time_interval_onoff="1";
            watchAppBean.attr="";
            watchAppBean.status=1;
            // Each bean is both wrapped for display and added to selectedApps, matching
            // AppItem.selected starting as true.
            AppItem appItem=new AppItem(watchAppBean);
            appItems.add(appItem);
            selectedApps.add(watchAppBean);
        }
         // title and subtitle come from the top level of the same object that holds "list".
         titleText=(String)appsJSON.get("title");
          subtitleText=(String)appsJSON.get("subtitle");


    }
    private void initViews(Context context) {
        // The show statistic is reported each time the views are built, before inflation.
        reportViewShown();
        View rootView = View.inflate(context, R.layout.recommend_app_ly, null);
        titleView=rootView.findViewById(R.id.title);
        titleView.setText(titleText);
       descriptionView= rootView.findViewById(R.id.description);
        descriptionView.setText(subtitleText);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.list);
        adapter = new AppAdapter(context, appItems);
        // Two columns, so the grid fills row by row, e.g. five apps take three rows with one app
        // in the last.
        GridLayoutManager gridLayoutManager=new GridLayoutManager(context,2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        closeButton=(Button) rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportCloseClick();
                // Each close bumps a per-watch counter, e.g. a stored 2 becomes 3, and records the
                // local timestamp of the click under another eid-prefixed key before the listener
                // is told.
                String eid = app.getCurUser().getFocusWatch().getEid();
                int closeCount = app.getIntValue(eid+"recommend_app_check_close_count", 0);
                app.setValue(eid+"recommend_app_check_close_count", closeCount+1);
                String timeStamp = TimeUtil.getTimeStampLocal();
                app.setValue(eid+"recommend_app_check_click_day_time", timeStamp);
                closeListener.onClose();
            }
        });

        // swallow touches so they do not reach views underneath
        rootView.findViewById(R.id.bg_ly).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        installButton=(Button)rootView.findViewById(R.id.btn_install);
        installButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.e("install size : "+selectedApps.size());
                // With nothing selected the tap does nothing: no flag, no statistics and no close.
                if(selectedApps.size()==0)
                    return;
                String eid = app.getCurUser().getFocusWatch().getEid();
                // Records per watch that install was tapped.
                app.setValue(eid+"recommend_app_check_install_click_result",true);

                for(int i=0;i<selectedApps.size();i++){
                    WatchAppBean watchAppBean=(WatchAppBean) selectedApps.get(i);
                    // Each selected bean is passed with state 0 and the watch's eid and family id.
                    // The callbacks only log, so a failure for one app stops neither the loop nor
                    // the close.
                    AppStoreUtils.getInstance(context).setWatchAppState(watchAppBean, 0, app.getCurUser().getFocusWatch().getEid(), app.getCurUser().getFocusWatch().getFamilyId(),
                            app.getNetService(), app.getToken(),new AppStoreUtils.OperationCallback() {
                                @Override
                                public void onSuccess(String msg) {
                                    LogUtil.e(msg);
                                }
                                @Override
                                public void onFail(String error) {
                                    LogUtil.e(error);
                                }
                            });
                    // The handler pauses 60 ms after each request on the thread running the click,
                    // e.g. four selected apps add about 240 ms before the statistics step.
                    try {
                        Thread.sleep(60);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }

                reportInstallClick();
                // The upload runs on the io scheduler and is observed on the main thread.
                // subscribe emits only onComplete, never an item, and both onComplete and onError
                // close the view, so it closes whether or not the upload succeeded.
                Observable2.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(Emitter<String> emitter) {
                        postInstallStatistics();
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(SchedulerProvider.mainThread())
                        .subscribe(new Observer3<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(String result) {

                            }

                            @Override
                            public void onError(Throwable e) {
                                   closeListener.onClose();
                            }

                            @Override
                            public void onComplete() {
                                closeListener.onClose();
                            }
                        });

             }
        });

        // Nothing is shown until the inflated layout is attached as a child here.
        addView(rootView);


    }

    private void reportInstallClick() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recommend_app_install_click", "1");
        jsonArray.add(jsonObject);
        app.getNetService().reportStatistics(jsonArray, null);
        BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 107);
    }

    private void reportViewShown() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("recommend_app_view_show", "1");
        jsonArray.add(jsonObject);
        app.getNetService().reportStatistics(jsonArray, null);
        BaiDuStatCollect.onBaiDuStatHandlerById(getContext(), 105);

    }

    /**
     * Both buttons call the stored listener without a null check, so it must be set before the
     * view can be clicked.
     */
    public void setOnClose(OnCloseListener closeListener){
        this.closeListener=closeListener;
    }

    /**
     * Works on the same list object as appItems, so a toggle made here is what the install handler
     * later sees through selectedApps.
     */
    class AppAdapter extends RecyclerView.Adapter {
        ArrayList items;
        Context context;
        public AppAdapter(Context context, ArrayList items) {
            this.context = context;
            this.items = items;

        }



        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.recommend_app_item_ly, parent, false);
            AppViewHolder pvh = new AppViewHolder(itemView);
            return pvh;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return items!=null?items.size():0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder) holder, position);
        }

        /**
         * position is captured at bind time and reused by the click handler to refresh that row.
         */
        public void bindItem(AppViewHolder pvh, final int position) {
            final AppItem item = (AppItem) items.get(position);
            // Icons load from the bean's icon URL through Glide with 10 dp all-corner rounding and
            // a cross-fade.
            RequestBuilder request= Glide.with(context)
                    .load(item.bean.icon).transform(new RoundedCornerTransform(context, true));
            request.transition(DrawableTransitionOptions.withCrossFade()).into(pvh.iconView);
            pvh.nameView.setText(item.bean.name);
            if(item.selected)
                pvh.checkBox.setChecked(true);
             else
                pvh.checkBox.setChecked(false);

            pvh.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deselecting removes the bean and reselecting appends it at the end, so after
                    // toggles selectedApps order can differ from grid order.
                    if(item.selected) {
                        item.selected = false;
                        selectedApps.remove(item.bean);
                    }
                    else {
                        item.selected = true;
                        selectedApps.add(item.bean);
                    }

                    LogUtil.e("click selecList size : "+selectedApps.size());

                    // The install text turns grey when nothing is selected and black otherwise;
                    // the button stays enabled and relies on the empty check in its handler.
                    installButton.setTextColor(selectedApps.size()==0?getResources().getColor(R.color.txt_grey):getResources().getColor(R.color.black));
                    // Rebinding the row redraws its checkbox from item.selected.
                    notifyItemChanged(position);
                }
            });

        }
    }

    static class AppViewHolder extends RecyclerView.ViewHolder{

        ImageView iconView;
        TextView nameView;
        CheckBox checkBox;
        public AppViewHolder(View itemView) {
            super(itemView);
            iconView=(ImageView) itemView.findViewById(R.id.icon);
            nameView=(TextView)itemView.findViewById(R.id.name);
            checkBox=(CheckBox)itemView.findViewById(R.id.check);
            // The checkbox cannot be clicked itself, so it only mirrors item.selected and
            // selection changes only through the row's click handler.
            checkBox.setClickable(false);

        }
    }

    class AppItem{
        WatchAppBean bean;
        /**
         * Starts true because every loaded bean is also put into selectedApps.
         */
        boolean selected=true;
        public AppItem(WatchAppBean aBean){
            this.bean=aBean;
        }
    }

    /**
     * These constructors neither load data nor inflate the layout, so a view made this way stays
     * empty.
     */
    public RecommendAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnCloseListener{
        void onClose();
    }

    public static class RoundedCornerTransform extends BitmapTransformation {
        /**
         * radius is static, so each constructor call sets it for every instance, e.g. 10 dp at
         * density 2.0 gives 20 px.
         */
        private static float radius = 0f;
        private boolean roundAll=true;
        public RoundedCornerTransform(Context context, boolean roundAll) {
            this(context, 10,roundAll);
        }

        public RoundedCornerTransform(Context context, int dp, boolean roundAll) {
           // Density comes from the system resources, not from the context passed in.
           float density = Resources.getSystem().getDisplayMetrics().density;
            this.radius = dp * density;
            this.roundAll=roundAll;
        }



        /**
         * Draws the source through a clamped shader into a pooled or new ARGB_8888 bitmap of the
         * same size, clipped to a rounded rectangle; a null source gives null.
         */
        private static Bitmap roundBitmap(BitmapPool pool, Bitmap source,boolean roundAll) {
            if(source==null)
                return null;
            Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            BitmapShader shader = new BitmapShader(source,  BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            canvas.drawRoundRect(rectF, radius, radius, paint);
            if(!roundAll) {
                // square off the two bottom corners
                canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(), paint);
                canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(), canvas.getHeight(), paint);
            }
            return bitmap;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // outWidth and outHeight are ignored, so the result keeps the source's size.
            return roundBitmap(pool, toTransform, roundAll);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The cache key is the class name plus the radius rounded to whole pixels, e.g. radius
            // 20.0 appends "20".
            messageDigest.update((getClass().getName() + Math.round(radius)).getBytes());
        }
    }



}
