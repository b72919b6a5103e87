/*
 * Searches an audio catalogue for stories (tracks) or albums through the SDK's CommonRequest,
 * offers typed-word suggestions and recent search history, and sends chosen tracks to the focused
 * watch as download tasks. Typing drives suggestion lookups through a TextWatcher unless
 * suppressSearch is set. doSearch records the word in history and then calls searchTracks or
 * searchAlbums according to searchType; their callbacks fill trackList or albumList and switch
 * which layers are visible. Tapping a track row plays it and opens the player, while the row's
 * button picks a URL and size from the watch's config switches, may check space and count against
 * downloadList, and confirms through a dialog before downloadTrack sends the task. downloadList,
 * listLoaded and pendingDownload are shared with doCallBack and the connect-event observer, which
 * rebuild, extend, update or trim that list from cloud replies and watch events and keep the track
 * adapter in step.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.ChangeListener;
import com.welderex.wear.CloudCallback;
import com.welderex.wear.DialogClickListener;
import com.welderex.wear.LoadingDialog;
import com.welderex.wear.OnItemClickListener;
import com.welderex.wear.SuggestAdapter;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.adapter.XimalayaSearchAlbumAdapter;
import com.evdevan.xun.adapter.XimalayaTrackAdapter;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.beans.WatchDownloadBean;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.CustomSelectDialogUtil;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.utils.TimeUtil;
import com.evdevan.xun.utils.XimalayaInstant;
import com.evdevan.xun.utils.XimalayaStoryUtil;
import com.evdevan.xun.utils.XimalayaUtil;
import com.evdevan.xun.views.DividerItemDecoration;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.model.word.QueryResult;
import com.ximalaya.ting.android.opensdk.model.word.SuggestWords;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * One activity instance serves as click listener for every view wired in initView, as the
 * CloudCallback whose doCallBack receives replies to the net-service requests sent with this, and
 * as the loading dialog's confirm listener.
 */
public class XimalayaSearchActivity extends NormalActivity implements View.OnClickListener, LoadingDialog.ConfirmListener, CloudCallback {

    /**
     * Dropdown of suggested keywords shown while typing; an item click reads the matching
     * QueryResult from suggestWords by position and passes its keyword to doSearch.
     */
    private ListView thoughtListView;
    private SuggestAdapter suggestAdapter;
    private EditText searchEditText;
    private ImageButton backButton;
    private ImageView menuButton;
    private LinearLayout hintLayer;
    private ImageButton clearButton;
    private WatchData watchData;
    private RelativeLayout resultLayer;
    private RelativeLayout noResultLayer;
    private TextView storyTab;
    private TextView albumTab;

    private RecyclerView albumRecycler;
    private RecyclerView storyRecycler;

    private LinearLayoutManager layoutManager;
    private XimalayaSearchAlbumAdapter albumAdapter;
    private XimalayaTrackAdapter storyAdapter;
    /**
     * Holder for the latest track results. searchTracks replaces it with a new instance on each
     * search, and TrackItemClickListener indexes it by adapter position, so the adapter must
     * always be given this same instance.
     */
    private TrackList trackList = new TrackList();
    /**
     * Holder for the latest album results, replaced on each searchAlbums and indexed by position
     * in the album click handler, so it must stay the instance the album adapter shows.
     */
    private AlbumList albumList = new AlbumList();

    /**
     * Raw list of QueryResult objects from the latest suggestion reply; it is cleared and refilled
     * in place, and the suggestion list's item click casts its entries back to QueryResult.
     */
    private List suggestWords = new ArrayList();
    /**
     * Download task for the most recently tapped track, either found in downloadList or freshly
     * built by downloadTrack. doCallBack's CID 70162 branch appends it to downloadList on success,
     * and the confirm handlers resend it instead of building a new one when its status is 105.
     */
    WatchDownloadBean pendingDownload;

    /**
     * Key under which each history JSONObject stores its "timestamp_word" string.
     */
    private final String suggestKey = "suggestWord";
    private LoadingDialog loadingDialog;
    private TextView searchWord1, searchWord2, searchWord3, searchWord4, searchWord5, searchWord6, searchWord7;
    /**
     * History entries, newest first: loaded from preferences in onCreate, prepended by
     * saveSearchHistory and read by index in refreshSearchHints.
     */
    private JSONArray searchHistory = new JSONArray();

    /**
     * Type-0 downloads reported for the focused watch. It is rebuilt on a CID 70172 reply, trimmed
     * or edited in place by connect events, and handed to the track adapter through setDownloads.
     */
    private List<WatchDownloadBean> downloadList = new ArrayList<>();
    /**
     * Becomes true only after a CID 70172 reply with rc 1. Until then, the download paths that
     * check space and count refuse to continue and re-request instead.
     */
    private boolean listLoaded = false;
    /**
     * Page number sent as "page" with every track and album search, next to a fixed count of 100.
     */
    private int page = 1;
    /**
     * 0 searches tracks and 1 searches albums; the two tabs set it and doSearch reads it, treating
     * any other value as tracks.
     */
    private int searchType = 0;
    /**
     * While true the TextWatcher fetches no suggestions. Searches and the clear button set it
     * because they write the EditText themselves; tapping the field or a history word clears it.
     */
    private boolean suppressSearch = false;
    /**
     * Dispatches every click registered in initView by view id; ids not listed fall out of the
     * switch and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ximalaya_search_editText:
                // Tapping the field turns suggestions back on after a search or clear has
                // suppressed them.
                suppressSearch = false;
                break;
            case R.id.delete_keyword:
                // Setting empty text fires the TextWatcher's empty branch at once, which hides the
                // lists and refreshes the hints on its own. suppressSearch is set afterwards, so
                // later typing shows no suggestions until the field or a history word is tapped.
                searchEditText.setText("");
                suppressSearch = true;
                clearButton.setVisibility(View.GONE);
                thoughtListView.setVisibility(View.GONE);
                resultLayer.setVisibility(View.GONE);
                refreshSearchHints();
                break;
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_title_menu:
                // An empty field only shows a prompt toast; the text is not trimmed, so a query
                // made only of spaces is still searched and saved to history.
                if (searchEditText.getText().toString().equals("")) {
                    ToastUtil2.showToast(this, getString(R.string.ximalaya_story_search_info));
                } else {
                    LogUtil.i("search_editText:"+searchEditText.getText().toString());
                    doSearch(searchEditText.getText().toString());
                }
                break;
            case R.id.search_word1:
                {
                    // With suppressSearch cleared, writing the history word into the field makes
                    // the TextWatcher fetch suggestions for it. No search runs until a suggestion
                    // or the menu button is tapped.
                    suppressSearch = false;
                    String content = searchWord1.getText().toString();
                    searchEditText.setText(content);
                    // The cursor is moved to the end so further typing appends to the chosen word.
                    searchEditText.setSelection(content.length());
                }
                break;
            case R.id.search_word2:
                {
                    suppressSearch = false;
                    String content = searchWord2.getText().toString();
                    searchEditText.setText(content);
                    searchEditText.setSelection(content.length());
                }
                break;
            case R.id.search_word3:
                {
                    suppressSearch = false;
                    String content = searchWord3.getText().toString();
                    searchEditText.setText(content);
                    searchEditText.setSelection(content.length());
                }
                break;
            case R.id.search_word4:
                {
                    suppressSearch = false;
                    String content = searchWord4.getText().toString();
                    searchEditText.setText(content);
                    searchEditText.setSelection(content.length());
                }
                break;
            case R.id.search_word5:
                {
                    suppressSearch = false;
                    String content = searchWord5.getText().toString();
                    searchEditText.setText(content);
                    searchEditText.setSelection(content.length());
                }
                break;
            case R.id.search_word6:
                {
                    suppressSearch = false;
                    String content = searchWord6.getText().toString();
                    searchEditText.setText(content);
                    searchEditText.setSelection(content.length());
                }
                break;
            case R.id.search_word7:
                {
                    suppressSearch = false;
                    String content = searchWord7.getText().toString();
                    searchEditText.setText(content);
                    searchEditText.setSelection(content.length());
                }
                break;


            case R.id.tv_ximalaya_story:
            {
                // Switching tabs re-runs the current text as a track search directly, not through
                // doSearch, so history is not touched and the keyboard is not hidden.
                searchType = 0;
                storyTab.setTextColor(getResources().getColor(R.color.white));
                storyTab.setBackgroundResource(R.drawable.ximalaya_search_left_sel);
                albumTab.setTextColor(getResources().getColor(R.color.bg_color_orange));
                albumTab.setBackgroundResource(R.drawable.ximalaya_search_right);
                // With no text, the no-result layer replaces both recyclers instead of leaving an
                // empty list on screen.
                if (searchEditText.getText().toString().equals("")) {
                    noResultLayer.setVisibility(View.VISIBLE);
                    albumRecycler.setVisibility(View.GONE);
                    storyRecycler.setVisibility(View.GONE);
                } else {
                    searchTracks(searchEditText.getText().toString());
                }
            }
                break;
            case R.id.tv_ximalaya_album:
            {
                // Mirrors the story tab with searchType 1, swapping which tab has the selected
                // colours and background, and searching albums.
                searchType = 1;
                storyTab.setTextColor(getResources().getColor(R.color.bg_color_orange));
                storyTab.setBackgroundResource(R.drawable.ximalaya_search_left);
                albumTab.setTextColor(getResources().getColor(R.color.white));
                albumTab.setBackgroundResource(R.drawable.ximalaya_search_right_sel);
                if (searchEditText.getText().toString().equals("")) {
                    noResultLayer.setVisibility(View.VISIBLE);
                    albumRecycler.setVisibility(View.GONE);
                    storyRecycler.setVisibility(View.GONE);
                } else {
                    searchAlbums(searchEditText.getText().toString());
                }
            }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here: watchData must be set before initView, which passes it to
        // isSupportM4a to choose the track adapter. initView must create the history word views
        // before refreshSearchHints fills them, and loadSearchHistory must run first so there is
        // something to show.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ximalaya_search);

        watchData = myApp.getCurUser().getFocusWatch();
        initView();
        loadSearchHistory();
        refreshSearchHints();
        observeConnectEvents();
    }

    /**
     * The switch enters at the capped entry count and falls through to case 1. For example, three
     * entries enter at case 3 and fill word3, word2 and word1 from indices 2, 1 and 0, then show
     * the hint layer. Counts from 6 to 10 all enter at case 6.
     */
    private void refreshSearchHints() {
        int resultLength = searchHistory.size() < 10? searchHistory.size() : 10;
        // shows up to six of the most recent history entries, falling through from the highest index
        switch (resultLength) {
            case 10:
            case 9:
            case 8:
            case 7:
            case 6:
                searchWord6.setVisibility(View.VISIBLE);
                // Each stored string is split on '_' and the second segment is shown;
                // saveSearchHistory writes entries as timestamp + "_" + word.
                String[] word6 = ((String) ((JSONObject) searchHistory.get(5)).get(suggestKey)).split("_");
                searchWord6.setText(word6[1]);
            case 5:
                searchWord5.setVisibility(View.VISIBLE);
                String[] word5 = ((String) ((JSONObject) searchHistory.get(4)).get(suggestKey)).split("_");
                searchWord5.setText(word5[1]);
            case 4:
                searchWord4.setVisibility(View.VISIBLE);
                String[] word4 = ((String) ((JSONObject) searchHistory.get(3)).get(suggestKey)).split("_");
                searchWord4.setText(word4[1]);
            case 3:
                searchWord3.setVisibility(View.VISIBLE);
                String[] word3 = ((String) ((JSONObject) searchHistory.get(2)).get(suggestKey)).split("_");
                searchWord3.setText(word3[1]);
            case 2:
                searchWord2.setVisibility(View.VISIBLE);
                String[] word2 = ((String) ((JSONObject) searchHistory.get(1)).get(suggestKey)).split("_");
                searchWord2.setText(word2[1]);
            case 1:
                searchWord1.setVisibility(View.VISIBLE);
                String[] word1 = ((String) ((JSONObject) searchHistory.get(0)).get(suggestKey)).split("_");
                searchWord1.setText(word1[1]);
                // The hint layer becomes visible only when at least one entry was filled above; an
                // empty history hides it.
                hintLayer.setVisibility(View.VISIBLE);
                break;
            case 0:
            default:
                hintLayer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every track row each time the activity returns to the foreground.
        storyAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start sends requestRemoveWatchFromGroup for the focused watch with this activity as
        // callback, so replies reach doCallBack. The same call is repeated below whenever an sn is
        // missing or unmatched, or listLoaded is still false. Without a net service nothing is
        // sent and listLoaded stays false.
        if (myApp.getNetService() != null) {
            myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing at destroy time would leak its window, so it is dismissed first.
        // Nulling the field makes the null checks in later SDK and cloud callbacks skip it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }


    /**
     * Handles cloud replies by the CID read from the request message. 70172 rebuilds downloadList,
     * and 70162 finishes a download-task send; any other CID is ignored. RC is read from the
     * request as well, while the optype of a 70162 reply comes from the response payload.
     */
    @Override
    public void doCallBack(JSONObject response, JSONObject request) {
        int cid = CloudBridgeUtil.getCloudMsgCID(request);
        int rc = CloudBridgeUtil.getCloudMsgRC(request);
        switch (cid) {
            case 70172:
                if (rc == 1) {
                    // listLoaded is set as soon as rc is 1, even when the payload turns out to be
                    // null and the list is left as it was.
                    listLoaded = true;
                    AbstractMap ret = CloudBridgeUtil.getCloudMsgPL(request);
                    if (ret != null) {
                        JSONArray data = (JSONArray) ret.get("List");
                        WatchDownloadBean downloadBean;
                        // The list is cleared and refilled in place, keeping only beans of type 0.
                        // For example, entries of types 0, 1 and 0 leave two downloads.
                        downloadList.clear();
                        for (int i = 0; i < data.size(); i++) {
                            downloadBean = CloudBridgeUtil.getWatchDownloadBean((JSONObject) data.get(i));
                            if (downloadBean.getType() == 0) {
                                downloadList.add(downloadBean);
                            }
                        }
                        storyAdapter.setDownloads(downloadList);
                        storyAdapter.notifyDataSetChanged();
                        // The full raw array, including entries of other types, is cached under
                        // "watch_download_list" plus the watch EID.
                        myApp.setValue("watch_download_list" + watchData.getEid(), data.toString());
                    }
                }
                break;
            case 70162:
                // The dialog raised by downloadTrack or a resend is closed before anything else,
                // so the optype 2 early return below also clears it.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                int opType = (Integer) CloudBridgeUtil.getCloudMsgPL(response).get("optype");
                if (opType == 2) {
                    return;
                }
                if (rc == 1) {
                    // With the watch-delete switch on, only the success toast is shown and
                    // downloadList is left unchanged. Otherwise pendingDownload is appended unless
                    // contains, which relies on WatchDownloadBean.equals, already finds it, so a
                    // repeated reply does not add it twice.
                    if (myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
                        ToastUtil2.showToast(this, getResources().getString(R.string.ximalaya_download_finish_new));
                    } else {
                        if(!downloadList.contains(pendingDownload)){
                            downloadList.add(pendingDownload);
                        }
                        storyAdapter.setDownloads(downloadList);
                        storyAdapter.notifyDataSetChanged();
                        ToastUtil2.showToast(this, getResources().getString(R.string.ximalaya_download_finish_new));
                    }
                } else if(rc == -120){
                    ToastUtil2.showToast(this, getString(R.string.ximalaya_story_no_exist));
                } else {
                    ToastUtil2.showToast(this, getString(R.string.ximalaya_story_add_fail));
                    myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), this);
                }
                break;
            default:
                break;
        }
    }

    private void loadSearchHistory() {
        // The stored string defaults to "[]", so a fresh install parses to an empty array and
        // refreshSearchHints hides the hint layer.
        searchHistory = (JSONArray) JSONValue.parse(myApp.getStringValue("share_pref_search_suggest_word", "[]"));
        LogUtil.i("searchWordHistory"+searchHistory.toJSONString());
    }

    /**
     * Adds the word as "timestamp_word" at index 0 unless it already appears among the first ten
     * entries. For example, history [a, b] with word b is left as it is, while word c gives [c, a,
     * b]. A repeated word is not moved to the front, and preferences are written only when the
     * array changes.
     */
    private void saveSearchHistory(String word) {
        String history = TimeUtil.getTimeStampLocal() + "_" + word;
        int resultLength = searchHistory.size() < 10? searchHistory.size() : 10;
        int i;
        for (i = 0; i < resultLength; ++i) {
            // Only the segment after the first underscore is compared, so the timestamp never
            // affects the match.
            String[] content = ((JSONObject) searchHistory.get(i)).get(suggestKey).toString().split("_");
            if (content[1].equals(word)) {
                break;
            }
        }
        // i reaches resultLength only when the loop ran to the end without a match; an empty
        // history takes this path at once.
        if (i == resultLength) {
            JSONObject obj = new JSONObject();
            obj.put(suggestKey, history);
            searchHistory.add(0, obj);
            myApp.setValue("share_pref_search_suggest_word", searchHistory.toString());
        }
    }

    void observeConnectEvents() {
        // observe(this, …) ties the subscription to this activity's lifecycle, so events on the
        // "connect" channel are delivered to onConnectEvent only while the activity is alive.
        LiveEventBus
                .get("connect", ConnectEvent.class)
                .observe(this, event -> onConnectEvent(event));
    }

    private void onConnectEvent(ConnectEvent event) {
        String eventName = event.getEventName();
        // Change events carry a cloud message in "json_msg". A missing message, or a payload whose
        // EID is not the focused watch, is dropped without touching downloadList.
        if (eventName.equals("com.bralalor.client.action.watch.download.change")) {
            String message = event.getStringExtra("json_msg");
            if (message == null) {
                return;
            }
            JSONObject request = (JSONObject) JSONValue.parse(message);
            AbstractMap result = CloudBridgeUtil.getCloudMsgPL(request);
            String eid = (String) result.get("EID");
            if (!watchData.getEid().equals(eid)) {
                return;
            }
            int optype = (Integer) result.get("optype");
            // optype 2 removes the entry with the given sn, and 0 or 1 update it in place.
            // Whenever the sn is missing or matches no entry, the local list cannot be reconciled,
            // so it is requested again.
            switch (optype) {
                case 2:
                {
                    if (result.get("sn") == null) {
                        if (myApp.getNetService() != null) {
                            myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), this);
                        }
                        return;
                    }
                    // Only the first entry with that sn is looked for. Its index is removed and
                    // the list is re-set on the adapter.
                    int downloadSn = (Integer) result.get("sn");
                    int pos = -1;
                    for (int i = 0; i < downloadList.size(); ++i) {
                        WatchDownloadBean downloadInfo = downloadList.get(i);
                        if (downloadInfo.getSn() == downloadSn) {
                            pos = i;
                            break;
                        }
                    }
                    if (pos != -1) {
                        downloadList.remove(pos);
                        storyAdapter.setDownloads(downloadList);
                        storyAdapter.notifyDataSetChanged();
                    } else {
                        if (myApp.getNetService() != null) {
                            myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), this);
                        }
                    }
                }
                break;
                case 0:
                case 1:
                    if (result.get("sn") == null) {
                        if (myApp.getNetService() != null) {
                            myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), this);
                        }
                        return;
                    }
                    // The first bean with that sn is edited in place inside downloadList.
                    int sn = (Integer) result.get("sn");
                    boolean found = false;
                    for (WatchDownloadBean downloadInfo : downloadList) {
                        if (downloadInfo.getSn() == sn) {
                            // file, data, updateTS, url and md5 are always overwritten, taking
                            // null when the key is absent. size, status and type change only when
                            // present, because unboxing a null Integer would throw.
                            downloadInfo.setFile((String) result.get("file"));
                            downloadInfo.setData((String) result.get("data"));
                            if (result.get("size") != null) {
                                downloadInfo.setSize((Integer) result.get("size"));
                            }
                            if (result.get("status") != null) {
                                downloadInfo.setStatus((Integer) result.get("status"));
                            }
                            if (result.get("type") != null) {
                                downloadInfo.setType((Integer) result.get("type"));
                            }
                            downloadInfo.setUpdateTS((String) result.get("updateTS"));
                            downloadInfo.setUrl((String) result.get("url"));
                            downloadInfo.setMd5((String) result.get("md5"));
                            found = true;
                            break;
                        }
                    }
                    if (found) {
                        // The bean was changed inside the list itself, so a redraw is enough and
                        // setDownloads is not called again.
                        storyAdapter.notifyDataSetChanged();
                    } else {
                        if (myApp.getNetService() != null) {
                            myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), this);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (eventName.equals("com.bralalor.client.action.watch.download.notice")) {
            // A notice event carries no payload that is read here; it only triggers a fresh list
            // request.
            if (myApp.getNetService() != null) {
                myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), this);
            }
        }
    }

    private void searchAlbums(final String text) {
        // The dialog is shown only when it exists and is not already up, so back-to-back searches
        // do not stack dialogs.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.ximalaya_get_story_album));
            loadingDialog.show();
        }
        // suppressSearch must be set before setText below, otherwise writing the query into the
        // field would make the TextWatcher fetch and show suggestions over the results.
        suppressSearch = true;
        thoughtListView.setVisibility(View.GONE);
        noResultLayer.setVisibility(View.GONE);
        resultLayer.setVisibility(View.VISIBLE);
        storyRecycler.setVisibility(View.GONE);
        albumRecycler.setVisibility(View.VISIBLE);
        searchEditText.setText(text);
        searchEditText.setSelection(text.length());
        // The recycler is emptied before the request is sent, so stale albums do not show while
        // loading or after a failure.
        albumList = new AlbumList();
        albumAdapter.setAlbums(albumList);
        albumAdapter.notifyDataSetChanged();
        Map<String, String> map = new HashMap<String, String>();
        map.put("q", text);
        // Both searches send the same fixed category_id and calc_dimension, the current page, and
        // a count of 100.
        map.put("category_id", "6");
        map.put("calc_dimension", "4");
        map.put("page", String.valueOf(page));
        map.put("count", String.valueOf(100));
        CommonRequest.getSearchedAlbums(map, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList object) {
                LogUtil.i("searchAlbumList:"+object.toString());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Results count only when albums is non-null and the total count is positive;
                // anything else shows the no-result layer.
                if (object.getAlbums() != null && object.getTotalCount() > 0) {
                    noResultLayer.setVisibility(View.GONE);
                    albumRecycler.setVisibility(View.VISIBLE);
                    storyRecycler.setVisibility(View.GONE);
                    // The same albumList instance is filled and handed to the adapter, so the
                    // click handler's lookup by position matches the rows on screen.
                    albumList.setAlbums(object.getAlbums());
                    albumAdapter.setAlbums(albumList);
                    albumAdapter.notifyDataSetChanged();
                } else  {
                    noResultLayer.setVisibility(View.VISIBLE);
                    albumRecycler.setVisibility(View.GONE);
                    storyRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors end like empty results: the dialog closes and the no-result layer shows,
                // while the code and message are not displayed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                noResultLayer.setVisibility(View.VISIBLE);
                albumRecycler.setVisibility(View.GONE);
                storyRecycler.setVisibility(View.GONE);
            }

        });
    }

    private void searchTracks(final String text) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.ximalaya_get_story_album));
            loadingDialog.show();
        }
        // Set before setText below for the same reason as in searchAlbums: the TextWatcher must
        // not fetch suggestions for text written by the search itself.
        suppressSearch = true;
        thoughtListView.setVisibility(View.GONE);
        noResultLayer.setVisibility(View.GONE);
        resultLayer.setVisibility(View.VISIBLE);
        storyRecycler.setVisibility(View.VISIBLE);
        albumRecycler.setVisibility(View.GONE);
        searchEditText.setText(text);
        searchEditText.setSelection(text.length());
        // A fresh TrackList empties the story list before the request, and the click listener
        // reads this same field.
        trackList = new TrackList();
        storyAdapter.setTracks(trackList);
        storyAdapter.notifyDataSetChanged();

        Map<String, String> map = new HashMap<String, String>();
        map.put("q", text);
        map.put("category_id", "6");
        map.put("calc_dimension", "4");
        map.put("page", String.valueOf(page));
        map.put("count", String.valueOf(100));
        CommonRequest.getSearchedTracks(map, new IDataCallBack<SearchTrackList>() {
            @Override
            public void onSuccess(SearchTrackList object) {
                LogUtil.i(object.toString());
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Needs non-null tracks and a positive total count. checkTrackSize is applied to
                // the list before the adapter gets it.
                if (object.getTracks() != null && object.getTotalCount() > 0) {
                    noResultLayer.setVisibility(View.GONE);
                    albumRecycler.setVisibility(View.GONE);
                    storyRecycler.setVisibility(View.VISIBLE);
                    trackList.setTracks(object.getTracks());
                    myApp.checkTrackSize(trackList.getTracks());
                    storyAdapter.setTracks(trackList);
                    storyAdapter.notifyDataSetChanged();
                } else  {
                    noResultLayer.setVisibility(View.VISIBLE);
                    albumRecycler.setVisibility(View.GONE);
                    storyRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                noResultLayer.setVisibility(View.VISIBLE);
                albumRecycler.setVisibility(View.GONE);
                storyRecycler.setVisibility(View.GONE);
            }
        });
    }

    private void doSearch(final String text) {
        // The keyboard is hidden first so the results are not covered, then the word is saved to
        // history before the search is sent.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        saveSearchHistory(text);
        // Values other than 0 and 1 fall back to a track search.
        switch (searchType) {
            case 0:
                searchTracks(text);
                break;
            case 1:
                searchAlbums(text);
                break;
            default:
                searchTracks(text);
                break;
        }
    }
    @Override
    public void onConfirm2() {

    }

    /**
     * position indexes trackList directly. A RelativeLayout view means the row was tapped and the
     * track plays; a Button view means a download was requested; any other view type does nothing.
     */
    private class TrackItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(final View view, final int position) {
            final Track track = trackList.getTracks().get(position);
            final long albumId = track.getAlbum().getAlbumId();
            if (view instanceof RelativeLayout) {
                // Without wifi, and unless the user earlier agreed to play without it, a dialog
                // asks first. Confirming saves that choice, so later taps play straight away.
                if (!myApp.isWifiEnabled() && !XimalayaInstant.getInstance(XimalayaSearchActivity.this).isPlayWithoutWifi()) {
                    DialogUtil.CustomNormalDialog(XimalayaSearchActivity.this,getResources().getString(R.string.ximalaya_play_story_title)+track.getTrackTitle(),
                            getResources().getString(R.string.ximalaya_play_story_start), new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {

                                }
                            }, getText(R.string.cancel).toString(), new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {
                                    XimalayaInstant.getInstance(XimalayaSearchActivity.this).setPlayWithoutWifi(true);
                                    // The whole result list is queued from the tapped position.
                                    // The album and track ids are stored as strings before the
                                    // player opens with the watch id.
                                    XimalayaInstant.getInstance(XimalayaSearchActivity.this).getmXimalayaPlayerManager().playList(trackList,position);
                                    myApp.setValue("ximalaya_album_id", "" + albumId);
                                    myApp.setValue("ximalaya_track_id", "" + track.getDataId());
                                    Intent i = new Intent(XimalayaSearchActivity.this, XimalayaPlayerActivity.class);
                                    i.putExtra("watch_id",myApp.getCurUser().getFocusWatch().getEid());
                                    startActivity(i);
                                }
                            }, getText(R.string.confirm).toString()).show();
                } else {
                    XimalayaInstant.getInstance(XimalayaSearchActivity.this).getmXimalayaPlayerManager().playList(trackList, position);
                    myApp.setValue("ximalaya_album_id", "" + albumId);
                    myApp.setValue("ximalaya_track_id", "" + track.getDataId());
                    Intent i = new Intent(XimalayaSearchActivity.this, XimalayaPlayerActivity.class);
                    i.putExtra("watch_id", myApp.getCurUser().getFocusWatch().getEid());
                    startActivity(i);
                }
            } else if (view instanceof Button) {
                // Download branches are tried in order: m4a support, then a config with the m4a
                // and mp3/amr switches off but wifi and watch-delete on (AMR), then the mp3/amr
                // switch (a quality chooser), and finally the default AMR-or-32 path with space
                // and count checks.
                if (XimalayaStoryUtil.isSupportM4a(myApp, watchData)) {
                    final String url = track.getPlayUrl24M4a();
                    // The m4a size comes as a string and is parsed here. The dialog text shows it
                    // in whole KB by integer division, so 1,536,000 bytes reads as 1500KB.
                    final int size = Integer.valueOf(track.getPlaySize24M4a());
                    String title;
                    String content;
                    // A track already downloaded to this watch gets the repeat title, with a
                    // reminder placed before the size text.
                    if (XimalayaStoryUtil.isHaveRepeatDownload(myApp, myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))) {
                        title = getResources().getString(R.string.ximalaya_stroy_repeat_download, track.getTrackTitle());
                        content = getText(R.string.ximalaya_story_repeat_download_remind).toString() +
                                getText(R.string.ximalaya_download_begin_sw502).toString() +
                                (size / 1024) + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                    } else {
                        title = getResources().getString(R.string.ximalaya_stroy_download_title, track.getTrackTitle());
                        content = getText(R.string.ximalaya_download_begin_sw502).toString() +
                                (size / 1024) + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                    }
                    // start and end of the highlighted wifi-setting text
                    int[] section = new int[2];
                    // The highlighted span starts where the wifi-setting string occurs in the text
                    // and ends six characters later; if the string is absent, indexOf gives -1 and
                    // section becomes {-1, 5}.
                    section[0] = content.indexOf(getString(R.string.setting_watch_wifi));
                    section[1] = section[0] + 6;
                    // In this branch only the confirm button starts the download, and the span
                    // listener does nothing.
                    DialogUtil.CustomNormalDialogWithSpan(XimalayaSearchActivity.this, title, content, new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {

                                }
                            },
                            getText(R.string.cancel).toString(), new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {
                                    downloadTrack(track, url, size);
                                }
                            },
                            getText(R.string.confirm).toString(), section, new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {

                                }
                            }, false).show();
                } else if (!myApp.getCurWatchConfigData().isSwitch_M4a() &&
                        !myApp.getCurWatchConfigData().isSwitch_Mp3_and_amr() &&
                        myApp.getCurWatchConfigData().getSwitch_wifi() &&
                        myApp.getCurWatchConfigData().isSwitch_Watch_Del()){
                    final String url = track.getPlayUrlAmr();
                    // The AMR URL and size are used without checking whether the AMR size is
                    // positive.
                    final int size = track.getPlaySizeAmr();
                    String title;
                    String content;
                    if (XimalayaStoryUtil.isHaveRepeatDownload(myApp, myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))) {
                        title = getResources().getString(R.string.ximalaya_stroy_repeat_download, track.getTrackTitle());
                        content = getText(R.string.ximalaya_story_repeat_download_remind).toString() +
                                getText(R.string.ximalaya_download_begin_sw502).toString() +
                                (size / 1024) + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                    } else {
                        title = getResources().getString(R.string.ximalaya_stroy_download_title, track.getTrackTitle());
                        content = getText(R.string.ximalaya_download_begin_sw502).toString() +
                                (size / 1024) + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                    }
                    int[] section = new int[2];
                    section[0] = content.indexOf(getString(R.string.setting_watch_wifi));
                    section[1] = section[0] + 6;
                    // wifiLimit is true only when the wifi switch is on and the version-control
                    // lookup for the watch returns "0". Here the span listener also starts the
                    // download.
                    boolean wifiLimit = myApp.getCurWatchConfigData().getSwitch_wifi() && "0".equals(myApp.getVerControlValue(
                            myApp.getVerTxx(myApp.getCurUser().getFocusWatch(), false), myApp.getCurWatchConfigData().getValue_wifi_type()));
                    DialogUtil.CustomNormalDialogWithSpan(XimalayaSearchActivity.this, title, content, new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {

                                }
                            },
                            getText(R.string.cancel).toString(), new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {
                                    downloadTrack(track, url, size);
                                }
                            },
                            getText(R.string.confirm).toString(), section, new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {
                                    downloadTrack(track, url, size);
                                }
                            },wifiLimit).show();
                } else if(myApp.getCurWatchConfigData().isSwitch_Mp3_and_amr()){
                    // Without watch-delete, a track already in downloadList stops here unless its
                    // entry has status 105; that entry stays in pendingDownload for the resend
                    // below.
                    List mData = new ArrayList();
                    if(!myApp.getCurWatchConfigData().isSwitch_Watch_Del()){
                        pendingDownload = XimalayaStoryUtil.isDownload(track, downloadList);
                        if (pendingDownload != null && pendingDownload.getStatus() != 105) {
                            return;
                        }
                    }
                    // Sizes are shown as whole K, or as bytes when under 1024. For example, 2,500
                    // bytes gives 2K, and 700 bytes gives 0 K, so it reads 700B.
                    int size1=track.getPlaySizeAmr() / 1024;
                    int size11 = track.getPlaySizeAmr() % 1024;
                    int size2 = track.getPlaySize32() / 1024;
                    int size22 = track.getPlaySize32() % 1024;
                    mData.add(getString(R.string.ximalaya_story_quality_normal) + "（"+(size1==0? size11+"B":size1+"K")+"）");
                    mData.add(getString(R.string.ximalaya_story_quality_senior) + "（"+(size2==0? size22+"B":size2+"K")+"）");
                    CustomSelectDialogUtil.CustomItemSelectDialog(XimalayaSearchActivity.this, mData, new CustomSelectDialogUtil.AdapterItemClickListener() {
                        @Override
                        public void onClick(View dialog, int item) {
                            final String url;
                            final int size;
                            // Item 1 picks the AMR URL and size; any other item picks the 32
                            // variant.
                            if(item == 1){
                                url = track.getPlayUrlAmr();
                                size = track.getPlaySizeAmr();
                            }else{
                                url = track.getPlayUrl32();
                                size = track.getPlaySize32();
                            }
                            if (!myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
                                // Without watch-delete, space and count are checked only after the
                                // list has loaded; otherwise a re-request and a network-error
                                // toast end the tap.
                                if (!listLoaded) {
                                    if (myApp.getNetService() != null) {
                                        myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), XimalayaSearchActivity.this);
                                    }
                                    ToastUtil2.showToast(XimalayaSearchActivity.this, getResources().getString(R.string.network_err));
                                    return;
                                }
                                int memorySize = XimalayaUtil.getWatchMemorySize(myApp);
                                int totalSize = XimalayaStoryUtil.getTrackTotalSize(downloadList);
                                int fileSize = size;
                                // The bytes already downloaded plus the new file are divided by
                                // 1024 and compared with the watch memory size. For example,
                                // 3,000,000 plus 500,000 gives 3417. More than 50 entries refuses,
                                // so 50 existing entries still allow a 51st.
                                if ((totalSize + fileSize) / 1024 > memorySize) {
                                    ToastUtil2.showToast(XimalayaSearchActivity.this, getResources().getString(R.string.ximalaya_stroy_memory_lower));
                                    return;
                                } else if (downloadList.size() > 50) {
                                    ToastUtil2.showToast(XimalayaSearchActivity.this, getResources().getString(R.string.ximalaya_stroy_count_limit));
                                    return;
                                }
                            }
                            String title;
                            String content;
                            if (XimalayaStoryUtil.isHaveRepeatDownload(myApp, myApp.getCurUser().getFocusWatch().getEid(), String.valueOf(track.getDataId()))) {
                                title = getResources().getString(R.string.ximalaya_stroy_repeat_download, track.getTrackTitle());
                                content = getText(R.string.ximalaya_story_repeat_download_remind).toString() +
                                        getText(R.string.ximalaya_download_begin_sw502).toString() +
                                        (size / 1024) + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                            } else {
                                title = getResources().getString(R.string.ximalaya_stroy_download_title, track.getTrackTitle());
                                content = getText(R.string.ximalaya_download_begin_sw502).toString() +
                                        (size / 1024) + "KB" + getText(R.string.ximalaya_download_end_sw502).toString();
                            }
                            int[] section = new int[2];
                            section[0] = content.indexOf(getString(R.string.setting_watch_wifi));
                            section[1] = section[0] + 6;
                            // Computed as in the AMR branch and passed as the dialog's last
                            // argument; here the span listener does nothing.
                            boolean wifiLimit = myApp.getCurWatchConfigData().getSwitch_wifi() && "0".equals(myApp.getVerControlValue(
                                    myApp.getVerTxx(myApp.getCurUser().getFocusWatch(), false), myApp.getCurWatchConfigData().getValue_wifi_type()));
                            DialogUtil.CustomNormalDialogWithSpan(XimalayaSearchActivity.this, title,
                                    content,
                                    new DialogClickListener() {
                                        @Override
                                        public void onClick(View dialog) {

                                        }
                                    },
                                    getText(R.string.cancel).toString(),
                                    new DialogClickListener() {
                                        @Override
                                        public void onClick(View dialog) {
                                            // Without watch-delete, a pending entry with status
                                            // 105 is reset to 0 and sent again under its old sn
                                            // instead of building a new task.
                                            if (!myApp.getCurWatchConfigData().isSwitch_Watch_Del()) {
                                                // resend the earlier request that ended with status 105
                                                if (pendingDownload != null && pendingDownload.getStatus() == 105) {
                                                    pendingDownload.setStatus(0);
                                                    myApp.getNetService().sendDownloadTask(0,
                                                            pendingDownload, watchData, XimalayaSearchActivity.this);
                                                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                                                        loadingDialog.setTouchOutsideCancelable(false);
                                                        loadingDialog.setStatus(1, getString(R.string.ximalaya_story_sync_data));
                                                        loadingDialog.show();
                                                    }
                                                    return;
                                                }
                                            }
                                            downloadTrack(track, url, size);
                                        }
                                    },

                                    getText(R.string.confirm).toString(),section, new DialogClickListener() {
                                        @Override
                                        public void onClick(View dialog) {

                                        }
                                    }, wifiLimit).show();
                        }
                    }, 1).show();
                } else {
                    // The default path needs the download list loaded before it can check space,
                    // duplicates and count.
                    if (!listLoaded) {
                        if (myApp.getNetService() != null) {
                            myApp.getNetService().requestRemoveWatchFromGroup(watchData.getEid(), watchData.getFamilyId(), XimalayaSearchActivity.this);
                        }
                        ToastUtil2.showToast(XimalayaSearchActivity.this, getResources().getString(R.string.network_err));
                        return;
                    }
                    // An existing entry for the track ends the tap unless its status is 105, in
                    // which case it is kept for the resend in the confirm handler.
                    pendingDownload = XimalayaStoryUtil.isDownload(track, downloadList);
                    if (pendingDownload != null && pendingDownload.getStatus() != 105) {
                        return;
                    }
                    int memorySize = XimalayaUtil.getWatchMemorySize(myApp);
                    int totalSize = XimalayaStoryUtil.getTrackTotalSize(downloadList);
                    int fileSize;
                    // A non-positive AMR size falls back to the 32 size, and the same choice is
                    // repeated below for the text and the URL so all three stay consistent.
                    if(track.getPlaySizeAmr() <= 0){
                        fileSize = track.getPlaySize32();
                    }else{
                        fileSize = track.getPlaySizeAmr();
                    }
                    if ((totalSize + fileSize) / 1024 > memorySize) {
                        ToastUtil2.showToast(XimalayaSearchActivity.this, getResources().getString(R.string.ximalaya_stroy_memory_lower));
                    } else if (downloadList.size() > 50) {
                        ToastUtil2.showToast(XimalayaSearchActivity.this, getResources().getString(R.string.ximalaya_stroy_count_limit));
                    } else {
                        int s1;
                        int s2;
                        if(track.getPlaySizeAmr() <= 0){
                            s1 = track.getPlaySize32() / 1024;
                            s2 = track.getPlaySize32() % 1024;
                        }else{
                            s1 = track.getPlaySizeAmr() / 1024;
                            s2 = track.getPlaySizeAmr() % 1024;
                        }
                        // The plain begin/end strings are used unless the wifi switch is on, in
                        // which case the sw502 strings replace them; the size reads as K or B as
                        // in the quality chooser.
                        String content = getText(R.string.ximalaya_download_begin).toString() +
                                (s1 == 0? (s2 + "B") : (s1 + "K")) + getText(R.string.ximalaya_download_end).toString();

                        if (myApp.getCurWatchConfigData().getSwitch_wifi()) {
                           content =getText(R.string.ximalaya_download_begin_sw502).toString() +
                                   (s1 == 0? (s2 + "B") : (s1 + "K")) + getText(R.string.ximalaya_download_end_sw502).toString();
                        }
                            DialogUtil.CustomNormalDialog(XimalayaSearchActivity.this, getString(R.string.ximalaya_stroy_download_title, track.getTrackTitle()),
                                    content, new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {

                                }
                            }, getText(R.string.cancel).toString(), new DialogClickListener() {
                                @Override
                                public void onClick(View dialog) {
                                    // resend the earlier request that ended with status 105
                                    if (pendingDownload != null && pendingDownload.getStatus() == 105) {
                                        pendingDownload.setStatus(0);
                                        myApp.getNetService().sendDownloadTask(0, pendingDownload, watchData, XimalayaSearchActivity.this);
                                        if (loadingDialog != null && !loadingDialog.isShowing()) {
                                            loadingDialog.setTouchOutsideCancelable(false);
                                            loadingDialog.setStatus(1, getString(R.string.ximalaya_story_sync_data));
                                            loadingDialog.show();
                                        }
                                    } else {
                                        // Picks the URL and size with the same AMR-or-32 fallback
                                        // used for the memory check above.
                                        String url;
                                        int size;
                                        if(track.getPlaySizeAmr() <= 0){
                                            url = track.getPlayUrl32();
                                            size = track.getPlaySize32();
                                        }else{
                                            url = track.getPlayUrlAmr();
                                            size = track.getPlaySizeAmr();
                                        }
                                        downloadTrack(track, url, size);
                                    }
                                }
                            }, getText(R.string.confirm).toString()).show();
                    }
                }
            }
        }

    }


    /**
     * Builds the JSON data with track id, album id, duration and cover URL, and a new bean with a
     * fresh message sn, type 0, status 0 and an empty md5. It replaces pendingDownload before the
     * watchData check, so a null watchData leaves the unsent bean there. doCallBack's CID 70162
     * branch is the code that later reads pendingDownload.
     */
    private void downloadTrack(final Track track, String url, int size) {
        JSONObject data = new JSONObject();
        data.put("track_id", track.getDataId());
        data.put("album_id", track.getAlbum().getAlbumId());
        data.put("duration", track.getDuration());
        data.put("cover_url", track.getCoverUrlMiddle());
        pendingDownload = new WatchDownloadBean();
        int sn = TimeUtil.generateMsgSN();
        pendingDownload.setSn(sn);
        pendingDownload.setFile(track.getTrackTitle());
        pendingDownload.setType(0);
        pendingDownload.setStatus(0);
        pendingDownload.setUrl(url);
        pendingDownload.setSize(size);
        pendingDownload.setMd5("");
        pendingDownload.setData(data.toString());
        if (watchData == null) {
            ToastUtil2.showToast(this, getString(R.string.network_err));
            return;
        }
        myApp.getNetService().sendDownloadTask(0, pendingDownload, watchData, this);
        // The syncing dialog stays up until doCallBack dismisses it on a CID 70162 reply.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setTouchOutsideCancelable(false);
            loadingDialog.setStatus(1, getString(R.string.ximalaya_story_sync_data));
            loadingDialog.show();
        }
    }

    private void initView(){
        hintLayer = (LinearLayout)findViewById(R.id.ximalaya_search_hint_layer);
        resultLayer = (RelativeLayout)findViewById(R.id.ximalaya_search_result_layer);
        noResultLayer = (RelativeLayout)findViewById(R.id.ximalaya_search_no_result_layer);
        thoughtListView = (ListView)findViewById(R.id.ximalaya_search_thought_word);
        searchEditText = (EditText)findViewById(R.id.ximalaya_search_editText);
        searchEditText.setOnClickListener(this);
        clearButton = (ImageButton)findViewById(R.id.delete_keyword);
        clearButton.setOnClickListener(this);
        backButton = (ImageButton)findViewById(R.id.iv_title_back);
        menuButton = (ImageView)findViewById(R.id.iv_title_menu);
        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        storyTab = (TextView)findViewById(R.id.tv_ximalaya_story);
        albumTab = (TextView)findViewById(R.id.tv_ximalaya_album);
        albumTab.setOnClickListener(this);
        storyTab.setOnClickListener(this);

        searchWord1 = (TextView)findViewById(R.id.search_word1);
        searchWord2 = (TextView)findViewById(R.id.search_word2);
        searchWord3 = (TextView)findViewById(R.id.search_word3);
        searchWord4 = (TextView)findViewById(R.id.search_word4);
        searchWord5 = (TextView)findViewById(R.id.search_word5);
        searchWord6 = (TextView)findViewById(R.id.search_word6);
        searchWord7 = (TextView)findViewById(R.id.search_word7);
        searchWord1.setOnClickListener(this);
        searchWord2.setOnClickListener(this);
        searchWord3.setOnClickListener(this);
        searchWord4.setOnClickListener(this);
        searchWord5.setOnClickListener(this);
        searchWord6.setOnClickListener(this);
        searchWord7.setOnClickListener(this);

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Non-empty text fetches suggestions unless suppressed, and the clear button and
                // suggestion list are shown before the reply arrives.
                if(!s.toString().equals("")){
                    if (suppressSearch) {
                        return;
                    }
                    clearButton.setVisibility(View.VISIBLE);
                    thoughtListView.setVisibility(View.VISIBLE);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("q", s.toString());
                    CommonRequest.getSuggestWord(map, new IDataCallBack<SuggestWords>() {
                        @Override
                        public void onSuccess(SuggestWords suggestWords) {
                            // The shared list is refilled in place and a new SuggestAdapter is set
                            // for each reply. Errors are ignored, leaving the previous suggestions
                            // on screen.
                            XimalayaSearchActivity.this.suggestWords.clear();
                            XimalayaSearchActivity.this.suggestWords.addAll(suggestWords.getKeyWordList());
                            suggestAdapter = new SuggestAdapter(XimalayaSearchActivity.this, XimalayaSearchActivity.this.suggestWords);
                            thoughtListView.setAdapter(suggestAdapter);
                        }
                        @Override
                        public void onError(int i, String s) {
                        }
                    });
                }else{
                    // Empty text uses INVISIBLE, which keeps layout space unlike GONE, hides the
                    // results and refreshes the history hints. It runs even while suppressSearch
                    // is set.
                    clearButton.setVisibility(View.INVISIBLE);
                    thoughtListView.setVisibility(View.INVISIBLE);
                    resultLayer.setVisibility(View.GONE);
                    refreshSearchHints();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        albumRecycler = (RecyclerView)findViewById(R.id.xm_album_recyclerview);
        // Each RecyclerView needs its own LayoutManager, so the field is reassigned for the story
        // list below and ends up pointing at that one.
        layoutManager = new LinearLayoutManager(this);
        albumRecycler.setLayoutManager(layoutManager);
        albumAdapter = new XimalayaSearchAlbumAdapter(this, albumList, 1);
        albumRecycler.setAdapter(albumAdapter);
        albumRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL){
        }
                );
        albumAdapter.setOnRefreshItemListener(new ChangeListener() {
            @Override
            public void onChanged(final int index){

            }
        });
        albumAdapter.setOnItemClickLitener(new OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                Bundle bundle = new Bundle();
                // The tapped album is passed as a Parcelable under the key "album" to the track
                // screen.
                bundle.putParcelable("album", (Parcelable) albumList.getAlbums().get(position));
                Intent intent  = new Intent(XimalayaSearchActivity.this, XimalayaTrackActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        storyRecycler = (RecyclerView)findViewById(R.id.xm_story_recyclerview);
        layoutManager = new LinearLayoutManager(this);
        storyRecycler.setLayoutManager(layoutManager);
        // Only when m4a is supported does the adapter get downloadList and true at construction;
        // otherwise it starts with null, and setDownloads later supplies the list.
        if (XimalayaStoryUtil.isSupportM4a(myApp, watchData)) {
            storyAdapter = new XimalayaTrackAdapter(this, trackList, 1, downloadList, true);
        } else {
            storyAdapter = new XimalayaTrackAdapter(this, trackList, 1, null, false);
        }
        storyRecycler.setAdapter(storyAdapter);
        storyRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL){
        }
        );
        storyAdapter.setOnRefreshItemListener(new ChangeListener() {
            @Override
            public void onChanged(final int index){

            }
        });
        storyAdapter.setOnItemClickLitener(new TrackItemClickListener());
        thoughtListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion goes through doSearch, so it is saved to history and
                // searched using the current tab.
                QueryResult result = (QueryResult)XimalayaSearchActivity.this.suggestWords.get(position);
                doSearch(result.getKeyword());
            }
        });
        // The dialog is created last, and every search and download path checks it for null before
        // showing it.
        loadingDialog = new LoadingDialog(this, R.style.Theme_DataSheet, this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
