/*
 * Shows one category of themes as a two-column grid, with pull-to-refresh and page-by-page
 * loading, and lets the user send a free or paid theme to the watch or start paying for one.
 * DialRepository's LiveData streams fill the grid and the set of history theme ids, while
 * MyAdapter picks each row's button from that set, the price and the isPay flag. A buy click leads
 * through showPaySelectDilaog and payItem to an order page, and payItem stores traceId,
 * payThemeItem and payItemPosition. onResume and onPayMessageEvent later read that state to check
 * the order and mark the row as paid. The two kinds of dialog share one AlertDialog.
 */
package com.pribebex.watchface.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.evdevan.xun.gallary.swiplayout.SHSwipeRefreshLayout;
import com.welderex.wear.Observable;
import com.welderex.wear.Subscribe;
import com.welderex.wear.SchedulerHolder;
import com.welderex.wear.EventBus;
import com.pribebex.watchface.R;
import com.pribebex.watchface.databinding.DialogOffLineTipsBinding;
import com.pribebex.watchface.databinding.DialogSelectPayBinding;
import com.pribebex.watchface.databinding.ListFragmentLayoutBinding;
import com.pribebex.watchface.databinding.ThemeItemLayoutBinding;
import com.pribebex.watchface.download.DownloadUtils;
import com.pribebex.watchface.download.listener.JsDownloadListener;
import com.pribebex.watchface.msg.PayMessageEvent;
import com.pribebex.watchface.repository.DialRepository;
import com.pribebex.watchface.repository.HistoryRepository;
import com.pribebex.watchface.repository.PayRepository;
import com.pribebex.watchface.repository.XunRepository;
import com.pribebex.watchface.request.XXPayOrderRequest;
import com.pribebex.watchface.response.BaseResponse;
import com.pribebex.watchface.response.PayOrderConfirm;
import com.pribebex.watchface.response.ThemeItem;
import com.pribebex.watchface.response.ThemeList;
import com.pribebex.watchface.response.XXPayOrderUrlResponse;
import com.pribebex.watchface.user.UserHelper;
import com.pribebex.watchface.utils.ScreenUtils;
import com.pribebex.watchface.utils.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class ListFragment2 extends NewLazyFragment {
    public static final String TAG = ListFragment2.class.getSimpleName();
    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_CATEGORY = "arg_category";
    /**
     * Theme ids that the bind step checks to show the install button; the history LiveData
     * replaces the whole list on each emission.
     */
    private List<String> historyThemeIds = new ArrayList<>();
    ListFragmentLayoutBinding vBinding;
    DialogOffLineTipsBinding vOfflineTipsBinding;
    DialogSelectPayBinding vPaySelectBinding;
    /**
     * Last page that loaded with items; onLoading asks for the page after it and moves it forward
     * only when that page is not empty.
     */
    private int pageCount = 1;
    /**
     * Page number asked for by the latest load-more request.
     */
    private int pageMore = 1;
    private String mTitle;
    private int mCategory;
    private MyAdapter listAdapter;
    private LiveData<ThemeList> themeListLiveData;
    private LiveData<String> errorObserver;

    public ListFragment2(String title, int category) {
        this.mTitle = title;
        this.mCategory = category;
    }

    /**
     * Adds 0.5 before casting so the pixel count rounds half up, e.g. 5dp at density 1.5 gives 7.5
     * + 0.5 = 8.0, cast to 8.
     */
    private static int dp2px(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    private JsDownloadListener downloadListener = new JsDownloadListener() {

        @Override
        public void onStartDownload() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onFail(String errorInfo) {
        }

        @Override
        public void onFinishDownload() {
        }
    };
    private DownloadUtils downloadUtils = new DownloadUtils(downloadListener);
    /**
     * Order id from the last order-URL reply, used later to ask whether that order was paid.
     */
    private String traceId = "";
    private ThemeItem payThemeItem = null;
    /**
     * Adapter position of the item being paid for, or -1 when onResume has no order to check.
     */
    private int payItemPosition = -1;
    /**
     * One dialog shared by the pay chooser and the watch tips; each show swaps in its own content
     * view.
     */
    private AlertDialog alertDialog;

    private void showPaySelectDilaog(final int position, final ThemeItem item) {
        if (vPaySelectBinding == null) {
            vPaySelectBinding = DialogSelectPayBinding.inflate(getLayoutInflater());
            // Marks this option as selected, clears the other one and starts an order with payType
            // 2; the image view gets the same listener.
            View.OnClickListener payWxListener = view -> {
                vPaySelectBinding.payWx.setSelected(true);
                vPaySelectBinding.payAli.setSelected(false);
                payItem(position, item,2);
            };
            // Same as above, but payType is 1.
            View.OnClickListener payAliListener = view -> {
                vPaySelectBinding.payWx.setSelected(false);
                vPaySelectBinding.payAli.setSelected(true);
                payItem(position, item,1);
            };
            vPaySelectBinding.payWx.setOnClickListener(payWxListener);
            vPaySelectBinding.imgWx.setOnClickListener(payWxListener);
            vPaySelectBinding.payAli.setOnClickListener(payAliListener);
            vPaySelectBinding.imgAli.setOnClickListener(payAliListener);
        }
        // The dialog is built once; when it already exists it is dismissed first, and the
        // following show brings it back with the new content.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext(), R.style.evdevanDialogNoBg).create();
        } else {
            alertDialog.dismiss();
        }
        // The window content and size are set after show; the width leaves 24dp on each side, e.g.
        // a 1080px screen at density 3 gives 1080 - 72 * 2 = 936px.
        alertDialog.show();
        int width = ScreenUtils.getScreenWidth(getContext()) - dp2px(getContext(), 24) * 2;
        alertDialog.getWindow().setContentView(vPaySelectBinding.getRoot());
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Builds the order from the user id that the UID observable emits, fetches a payment URL for
     * it and handles the reply on the SchedulerHolder scheduler. Float.parseFloat on item.price
     * throws on text that is not a number, and that error goes to the empty error callback, so
     * nothing is shown.
     */
    private void payItem(int position, ThemeItem item,int payType) {
        UserHelper.getInstance().getUidObserver()
                .map(userId -> {
                    XXPayOrderRequest orderRequest = new XXPayOrderRequest();
                    orderRequest.goodsId = item.themeId + "";
                    orderRequest.fee = Float.parseFloat(item.price);
                    orderRequest.description = item.name;
                    orderRequest.userId = userId;
                    orderRequest.pyaType = payType;
                    return orderRequest;
                })
                .flatMap(it -> PayRepository.getInstance().getXXPayOrderUrl(it))
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(r -> {
                    // The chooser is closed whether the reply succeeded or not.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    // A code of 0 opens Html5Activity with the returned jump URL. Any other code
                    // shows the server message as a toast.
                    if (r.code == 0) {
                        XXPayOrderUrlResponse.PayOrderUrl orderUrl = r.data;
                        Intent intent = new Intent(getContext(), Html5Activity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", orderUrl.jumpUrl);
                        bundle.putString("title", "订单支付");
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                        // The state is saved so that onResume, when the user comes back from the
                        // payment page, can check this order.
                        traceId = orderUrl.tradeId;
                        payThemeItem = item;
                        payItemPosition = position;
                    } else {
                        Toast.makeText(getContext(), r.msg, Toast.LENGTH_SHORT).show();
                    }
                }, err -> {
                });
    }


    /**
     * Type 1 shows the watch-offline text and any other value shows the install-started text. The
     * binding and its button listener, which dismisses the shared dialog, are created only once.
     */
    private void showWatchDialog(int type) {
        if (vOfflineTipsBinding == null) {
            vOfflineTipsBinding = DialogOffLineTipsBinding.inflate(getLayoutInflater());
            vOfflineTipsBinding.btn.setOnClickListener(view -> alertDialog.dismiss());
        }
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext(), R.style.evdevanDialogNoBg).create();
        } else {
            alertDialog.dismiss();
        }
        if (type == 1) {
            vOfflineTipsBinding.content.setText("手表未联网，请联网后更换表盘");
        } else {
            vOfflineTipsBinding.content.setText("表盘已经开始安装，请在手表端查看");
        }
        alertDialog.show();
        // Same 24dp-per-side width rule as the pay chooser.
        int width = ScreenUtils.getScreenWidth(getContext()) - dp2px(getContext(), 24) * 2;
        alertDialog.getWindow().setContentView(vOfflineTipsBinding.getRoot());
        alertDialog.getWindow().setGravity(Gravity.CENTER);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void showWatchOffLineDialog() {
        showWatchDialog(1);
    }


    private void showWatchUrlSuccessDialog() {
        showWatchDialog(0);
    }


    @Override
    protected View getContentViewBinding(LayoutInflater inflater) {
        // vBinding is set here, and initView and initData both use it.
        vBinding = ListFragmentLayoutBinding.inflate(inflater);
        return vBinding.getRoot();
    }

    @Override
    protected int getContentViewId() {
        return 0;
    }

    /**
     * The observers use the activity as lifecycle owner, so they stay active as long as the
     * activity does. listAdapter comes from initView and must exist before any of these callbacks
     * runs.
     */
    @Override
    protected void initData() {
        LiveData<List<String>> historyThemeIdLiveData = DialRepository.getInstance().getHistoryThemeIds(getContext());
        historyThemeIdLiveData.observe(getActivity(), r -> {
            historyThemeIds = r;
            // A full rebind lets every row check the new history list again.
            listAdapter.notifyDataSetChanged();
        });
        themeListLiveData = DialRepository.getInstance().getThemeList(mCategory);
        themeListLiveData.observe(getActivity(), it -> {
            // The adapter is attached on each emission of the first-page list.
            vBinding.recycleView.setAdapter(listAdapter);
            // The counter is set to the first page only when the first load returned items.
            listAdapter.setDatas(it.themeList);
            if (it.themeList.size() > 0)
                pageCount = 1;
        });
        errorObserver = DialRepository.getInstance().getErrorObserver();
        // Any repository error stops both the refresh and the load-more spinners, so a failed
        // request does not leave either one running.
        errorObserver.observe(getActivity(), msg -> {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            vBinding.swipeRefreshLayout.finishRefresh();
            vBinding.swipeRefreshLayout.finishLoadmore();
        });

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void initView(View view) {
        //参数是列数
        listAdapter = new MyAdapter(getContext());
        // Two columns; MyAdapter's span lookup lets the footer take both of them.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        vBinding.recycleView.setLayoutManager(layoutManager);
        vBinding.recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 5dp on every side, so two neighbours end up 10dp apart.
                int size = dp2px(getContext(), 5);
                outRect.set(size, size, size, size);

            }
        });
        SHSwipeRefreshLayout refreshHandle = vBinding.swipeRefreshLayout;
        vBinding.swipeRefreshLayout.setLoadmoreEnable(true);
        vBinding.swipeRefreshLayout.setOnRefreshListener(new SHSwipeRefreshLayout.OnRefreshCallback() {
          @Override
          public void onRefresh() {
            // A refresh starts paging over from the first page. It observes a new LiveData each
            // time and replaces the whole list.
            pageCount = 1;
            themeListLiveData = DialRepository.getInstance().getThemeList(mCategory);
            themeListLiveData.observe(getActivity(), it -> {
                listAdapter.setDatas(it.themeList);
                refreshHandle.finishRefresh();
            });
          }

          @Override
          public void onLoading() {
            // Example: with pageCount 3 this asks for page 4. If page 4 comes back null or empty,
            // pageCount stays 3, and the next pull asks for page 4 again.
            pageMore = pageCount + 1;
            themeListLiveData = DialRepository.getInstance().getThemeListWithPage(mCategory, pageMore);
            themeListLiveData.observe(getActivity(), it -> {
                if (it == null || it.themeList == null || it.themeList.size() == 0) {
                    refreshHandle.finishLoadmore();
                    return;
                }
                // New items are added to the list object the adapter already holds, and setDatas
                // is then called with that same list to trigger a redraw.
                List<ThemeItem> themeItems = listAdapter.getDatas();
                themeItems.addAll(it.themeList);
                listAdapter.setDatas(themeItems);
                refreshHandle.finishLoadmore();
                pageCount = pageMore;
            });
          }

          @Override
          public void onRefreshPullStateChange(float percent, int state) {
          }

          @Override
          public void onLoadmorePullStateChange(float percent, int state) {
          }
        });
    }

    /**
     * Shows one row per theme plus a single footer row at the end.
     */
    public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_EMPTY = -1;

        private LayoutInflater inflater;
        private Context mContext;
        private List<ThemeItem> mList;


        class MyViewHolder extends RecyclerView.ViewHolder {
            private ThemeItemLayoutBinding vBind;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);
                vBind = ThemeItemLayoutBinding.bind(itemView);
            }
        }


        public MyAdapter(Context context) {
            this.mContext = context;
            this.mList = new ArrayList<>();
            inflater = LayoutInflater.from(context);
        }

        public List<ThemeItem> getDatas() {
            return mList;
        }


        public MyAdapter(Context context, List<ThemeItem> list) {
            this.mContext = context;
            this.mList = list;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getItemCount() {
            // The extra slot is the footer, so an empty list still has one row.
            return mList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // 如果list的个数，则说明是脚部，这是不需要循环加载的
            if (position == mList.size()) {
                return TYPE_EMPTY;
            }
            return TYPE_NORMAL;
        }


        /**
         * Used with a GridLayoutManager, the footer takes 2 spans and normal rows take 1. The 2
         * has to match the column count set in initView.
         */
        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        int type = getItemViewType(position);
                        if (type == ListFragment2.MyAdapter.TYPE_EMPTY) {
                            // 当列表尾部布置全屏宽度显式
                            return 2;
                        }
                        return 1;
                    }
                });
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The footer has no binding, so it is skipped.
            int type = holder.getItemViewType();
            if (type == TYPE_EMPTY) {
                return;
            }

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            ThemeItem item = mList.get(position);
            myViewHolder.vBind.themeName.setText(item.name);
            myViewHolder.vBind.themeAuther.setText(item.authorName);
            Glide.with(myViewHolder.itemView.getContext()).load(item.thumbnail).into(myViewHolder.vBind.themeImg);
            // An empty price is written back into the item as "0", so later code that parses it,
            // such as payItem, gets a number.
            if (TextUtils.isEmpty(item.price)) {
                item.price = "0";
            }
            boolean isFree = false;
            if (item.price != null && Float.parseFloat(item.price) == 0) {
                isFree = true;
            }
            // Buttons are chosen in this order: a history id shows install, a free or already-paid
            // theme shows download, and anything else shows buy with its price, e.g. "3.5" shown
            // as ￥3.50.
            if (historyThemeIds.contains(item.themeId)) {
                myViewHolder.vBind.btnInstall.setVisibility(View.VISIBLE);
                myViewHolder.vBind.btnBuy.setVisibility(View.INVISIBLE);
                myViewHolder.vBind.btnDown.setVisibility(View.INVISIBLE);
            } else if (isFree) {
                myViewHolder.vBind.btnInstall.setVisibility(View.INVISIBLE);
                myViewHolder.vBind.btnBuy.setVisibility(View.INVISIBLE);
                myViewHolder.vBind.btnDown.setVisibility(View.VISIBLE);
            } else if (item.isPay > 0) {
                myViewHolder.vBind.btnInstall.setVisibility(View.INVISIBLE);
                myViewHolder.vBind.btnBuy.setVisibility(View.INVISIBLE);
                myViewHolder.vBind.btnDown.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.vBind.btnInstall.setVisibility(View.INVISIBLE);
                myViewHolder.vBind.btnBuy.setVisibility(View.VISIBLE);
                NumberFormat nf = new DecimalFormat("0.00");
                myViewHolder.vBind.btnBuy.setText("￥" + nf.format(Float.parseFloat(item.price)));
                myViewHolder.vBind.btnDown.setVisibility(View.INVISIBLE);
            }

            final boolean finalIsFree = isFree;
            // All three buttons share this listener. With no network it only shows a toast. Free
            // or paid themes send zipUrl to the watch, and any other theme opens the pay chooser.
            // isPay is read at click time, so a row marked as paid later sends to the watch on the
            // next click.
            View.OnClickListener listener = v -> {
                if (!Utils.isNetworkConnected(getContext())) {
                    Toast.makeText(getContext(), "未联网，请联网后再试!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (item.isPay > 0 || finalIsFree) {
                    Observable<BaseResponse> baseResponseObservable = XunRepository.getInstance().send2watch(item.zipUrl);
                    // A null send request ends the click without any message.
                    if (baseResponseObservable == null) {
                        return;
                    }
                    baseResponseObservable.observeOn(SchedulerHolder.getScheduler())
                            .subscribe(it -> {
                                // Code "0000" saves the theme to history and shows the
                                // install-started dialog, and "-3008" shows the offline dialog.
                                // Other codes and errors show nothing.
                                if ("0000".equals(it.code)) {
                                    HistoryRepository.getInstance().savePayThemeHistory(getContext(), item);
                                    showWatchUrlSuccessDialog();
                                } else if ("-3008".equals(it.code)) {
                                    showWatchOffLineDialog();
                                }
                            }, e -> {
                            });
                } else {
                    showPaySelectDilaog(position, item);
                }
            };


            myViewHolder.vBind.btnDown.setOnClickListener(listener);
            myViewHolder.vBind.btnInstall.setOnClickListener(listener);
            myViewHolder.vBind.btnBuy.setOnClickListener(listener);

        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // The footer uses a plain anonymous holder, because it is never bound.
            if (viewType == TYPE_EMPTY) {
                View v = inflater.inflate(R.layout.empty_item_layout, viewGroup, false);
                return new RecyclerView.ViewHolder(v) {
                };
            }

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.theme_item_layout, viewGroup, false);
            MyViewHolder myViewHolder = new MyViewHolder(itemView);
            return myViewHolder;
        }


        /**
         * Only a StaggeredGridLayoutManager gives these layout params. With the grid set up in
         * initView, the span lookup makes the footer full width instead.
         */
        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            int type = holder.getItemViewType();
            if (type == TYPE_EMPTY) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                    //将控件设置为占满整行
                    StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                    p.setFullSpan(true);
                }
            }

        }

        public void removeData(int position) {
            mList.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Keeps the given list object itself, so later changes made through getDatas affect this
         * same list.
         */
        public void setDatas(List<ThemeItem> list) {
            this.mList = list;
            notifyDataSetChanged();
        }

        /**
         * Ignores positions outside the list and does not notify. Callers must call
         * notifyItemChanged themselves.
         */
        public void updateData(ThemeItem theme, int position) {
            if (mList != null && mList.size() > position) {
                mList.set(position, theme);
            }
        }

    }

    /**
     * Runs on the main thread while the fragment is registered. A status of "1" on a theme still
     * marked unpaid marks it paid and redraws its row; payItemPosition is left unchanged here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayMessageEvent(PayMessageEvent event) {
        PayRepository.getInstance().getPayOrderConfirm(traceId)
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(it -> {
                    if (it.data != null && "1".equals(it.data.status) && payThemeItem.isPay == 0) {
                        payThemeItem.isPay = 1;
                        listAdapter.updateData(payThemeItem, payItemPosition);
                        listAdapter.notifyItemChanged(payItemPosition);
                    }
                });
    }

    /**
     * Checks the pending order each time the fragment comes back into view. A status of "1" marks
     * the item paid and clears the pending position. Any other status keeps it, so the next resume
     * checks again. An error clears it, and then no more checks are made.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (payItemPosition != -1) {
            PayRepository.getInstance().getXXPayOrderConfirm(traceId)
                    .observeOn(SchedulerHolder.getScheduler())
                    .subscribe(it -> {
                        if (it.data != null && "1".equals(it.data.status) && payThemeItem.isPay == 0) {
                            payThemeItem.isPay = 1;
                            listAdapter.updateData(payThemeItem, payItemPosition);
                            listAdapter.notifyItemChanged(payItemPosition);
                            payItemPosition = -1;
                        }
                    }, err -> {
                        payItemPosition = -1;
                    });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means pay events are only received while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void showWaitingDialog() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
