/*
 * Renders a list of OfflineMapData rows, where type 1 rows are cities and type 2 rows are text
 * headers, and lets the user start, restart or remove offline map downloads through the map
 * manager. For each city row, getView looks the city up by name in the manager's current list,
 * reads its state and completion percent, and passes them to updateStatus to choose which status
 * views show. The download button and progress ring lead to showDownloadConfirm, which checks the
 * network type before downloadCity; a long press leads to confirmRemove, which also edits cityList
 * and the local city database.
 */
package com.welderex.wear;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.activitys.OffLineDownloadCityManage;
import com.evdevan.xun.activitys.OffLineMapMainActivity;
import com.evdevan.xun.beans.OfflineMapData;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.DialogUtil;
import com.evdevan.xun.utils.LogUtil;
import com.evdevan.xun.views.CircleBarView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfflineMapAdapter extends BaseAdapter{
    
	/**
	 * Source of live download state; rows read state from it each time they are bound, not from
	 * OfflineMapData.
	 */
	private OfflineMapManager mapManager;
	private BralalorApp app;
	private List cityList;
	private OffLineDownloadCityManage cityManageActivity;
	private OffLineMapMainActivity mainActivity;
	private LayoutInflater inflater = null;
	/**
	 * Cached child views of one row, kept in the row's tag so recycled rows skip the findViewById
	 * calls.
	 */
	class DownloadViewHolder {
    	TextView typeText;
    	TextView cityName;
    	TextView cityUpdate;
    	TextView citySize;
    	TextView scheduleText;
    	TextView downloadText;
    	ImageButton downloadButton;
    	CircleBarView progressRing;
        RelativeLayout cityLayout;
    }
	
    /**
     * activity must be an OffLineMapMainActivity whose application is an BralalorApp, or the casts
     * throw. cityList is kept by reference, so removals here change the caller's list.
     */
    public OfflineMapAdapter(Activity activity, OffLineDownloadCityManage cityManageActivity,
                             List cityList, OfflineMapManager mapManager) {
    	this.cityList = cityList;
    	this.mainActivity = (OffLineMapMainActivity)activity;
    	this.cityManageActivity = cityManageActivity;
    	this.inflater = (LayoutInflater)this.mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.mapManager = mapManager;
        app = (BralalorApp) activity.getApplication();

	}
    
    @Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int index) {
		return cityList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DownloadViewHolder holder;
    	// A recycled row may have shown a header or another city, so the branches below reset
    	// visibility instead of trusting the old state.
    	if (convertView == null) {
    		convertView = inflater.inflate(R.layout.offlinemap_item, null);
			holder = new DownloadViewHolder();
			holder.typeText = (TextView)convertView.findViewById(R.id.type_text);
			holder.cityName = (TextView)convertView.findViewById(R.id.city_name);
			holder.cityUpdate = (TextView)convertView.findViewById(R.id.city_update);
			holder.citySize = (TextView)convertView.findViewById(R.id.city_size);
			holder.scheduleText = (TextView)convertView.findViewById(R.id.view_schedule);
			holder.downloadText = (TextView)convertView.findViewById(R.id.city_download_text);
			holder.cityLayout = (RelativeLayout)convertView.findViewById(R.id.city_layout);
			holder.progressRing = (CircleBarView)convertView.findViewById(R.id.city_download_ring);
			holder.downloadButton = (ImageButton)convertView.findViewById(R.id.city_download_btn);
			convertView.setTag(holder);
		}else{
			holder = (DownloadViewHolder)convertView.getTag();
		}
    	
    	final OfflineMapData data = (OfflineMapData)cityList.get(position);
    	// Type 1 is a city row and type 2 a header row; any other type leaves a recycled row
    	// exactly as it was last bound.
    	switch (data.getType()){
		case 1:
			holder.typeText.setVisibility(View.GONE);
			holder.downloadText.setVisibility(View.VISIBLE);
			holder.cityName.setVisibility(View.VISIBLE);
			holder.citySize.setVisibility(View.VISIBLE);
			holder.cityName.setText(data.getCity().getCity());
			// Bytes become megabytes truncated to one decimal: 5,000,000 bytes is 4.768..., times
			// 10 is 47.68, the cast gives 47, and dividing by 10.0 shows 4.7MB.
			holder.citySize.setText(((int)(data.getCity().getSize()/1024.0/1024.0*10))/10.0 + "MB");
			
			// The entry comes from the manager's list by name, so state and percent are whatever
			// the manager holds when this row is bound.
			final OfflineMapCity city = findCityByName(data.getCity().getCity());
			final int state = city.getState();//获取下载状态码
			final int completeCode = findCityByName(city.getCity()).getcompleteCode();
			final DownloadViewHolder holder_b = holder;
			holder.downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDownloadConfirm(holder_b, data.getCity().getCity(),data.getCity().getSize());
				}
		   });
			
			// The listeners close over state as read at bind time, so a tap acts on that snapshot
			// until getView binds the row again.
			holder.progressRing.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i("stopClickEvent:netstate::" + mainActivity.getNetworkType()+
							":state>>:"+data.getCity().getCity()+":downloadingsize:"+mapManager.getDownloadingCityList().size());
					// These codes send the tap through the same confirm flow as the download
					// button; codes neither listed here nor 0 ignore the tap.
					if(state == 3 || state == -1||state == 101||state == 102||state == 1002){
						showDownloadConfirm(holder_b, data.getCity().getCity(),data.getCity().getSize());
					}else {
						if(state == 0){//如果正在下载，则暂停并重新开始
							mapManager.pause();
							mapManager.restart();
						}
					}
				}
			});

            // Long press is turned on again because header rows turn it off and this view may be a
            // recycled header.
            holder.cityLayout.setLongClickable(true);
            holder.cityLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirmRemove(data);
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });

			updateStatus(holder, city.getCity(), completeCode,state);
			break;
			
		case 2:
			holder.typeText.setVisibility(View.VISIBLE);
			holder.downloadText.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.progressRing.setVisibility(View.GONE);
			holder.scheduleText.setVisibility(View.GONE);
			holder.cityName.setVisibility(View.GONE);
			holder.citySize.setVisibility(View.GONE);
			holder.cityUpdate.setVisibility(View.GONE);
			// A recycled city row still holds its remove listener, so it is cleared to keep long
			// presses on headers inert.
			holder.cityLayout.setOnLongClickListener(null);
			holder.cityLayout.setLongClickable(false);
			holder.typeText.setText(data.getTypeText());
			break;
			
		default:
			break;
		}
    	return convertView;
	}

    private void confirmRemove(final OfflineMapData data) {
        // The located city comes from the focused watch's current location when that has a city,
        // else from the activity's locatedCity, else from the map_beijing string.
        String locatedCity =  app.getCurUser().getFocusWatch().getCurLocation()!=null
                &&  app.getCurUser().getFocusWatch().getCurLocation().getCity()!=null
                 ? app.getCurUser().getFocusWatch().getCurLocation().getCity() : mainActivity.locatedCity;

        if (locatedCity == null) locatedCity = app.getString(R.string.map_beijing);
        final String currentCity = locatedCity;
        OfflineMapCity ct = findCityByName(data.getCity().getCity());
        int state = ct.getState();//获取下载状态码
        LogUtil.i("HYY  state = " + state);
        // Only city rows whose state is not 6, 1 or 0 get the dialog; every other long press does
        // nothing.
        if (data.getType() == 1){
            if (state != 6 && state != 1 && state!=0){
                DialogUtil.CustomNormalDialog(mainActivity,
                        app.getString(R.string.city_remove_confirm),
                        null, new DialogClickListener2() {
                            @Override
                            public void onClick(View view) {
                            }
                        },
                        app.getString(R.string.cancel), new DialogClickListener2() {
                            @Override
                            public void onClick(View view) {
                                if (data.getCity()!=null){
                                    mapManager.remove(data.getCity().getCity());

                                    // Announces the removal on the "connect" bus channel through
                                    // postOrderly before the list is edited.
                                    ConnectEvent cl = new ConnectEvent("com.bralalor.client.action.remove.begin.notify");
                                    LiveEventBus.get("connect").postOrderly(cl);

                                    // The located city keeps its database record and its row after
                                    // removal from the manager; any other city loses both.
                                    if (!data.getCity().getCity().equals(currentCity)){
                                        OfflineMapDao.getInstance(mainActivity).deleteCity(data.getCity().getCity()); //移除时删除local数据库记录
                                        // cityList is a raw List, so this is remove(Object) and
                                        // drops the matching entry, while the later
                                        // remove(plusCur) takes an int and removes by index.
                                        cityList.remove(data);
                                    }
                                    // Read after the delete so the count reflects the city just
                                    // removed.
                                    ArrayList dbCitis =  OfflineMapDao.getInstance(mainActivity).getAllCities();
                                    int countCur = 0;
                                    int plusCur = -1;
                                    // Finds the index of the header whose text matches the literal
                                    // and counts the rows that show the located city.
                                    for (int i=0; i<cityList.size(); i++){
                                        OfflineMapData ofd = (OfflineMapData) cityList.get(i);
                                        if ( ofd.getType() == 2 && ofd.getTypeText()!=null && ofd.getTypeText().equals("城市下载")){
                                            plusCur = i;
                                        }else if(ofd.getCity()!=null){
                                            String city4Adap = ofd.getCity().getCity();
                                            if (city4Adap!=null && city4Adap.equals(currentCity)) countCur++;
                                        }
                                    }

                                    // When every city left in the database is matched by a
                                    // located-city row, the header goes too: one database record
                                    // and one matching row give 1 == 1, so the row at plusCur is
                                    // removed.
                                    if (dbCitis.size() == countCur  && plusCur!=-1) {
                                        cityList.remove(plusCur);
                                    }
                                }
                            }
                        },app.getString(R.string.confirm)).show();
            }
        }
    }

    private void downloadCity(String cityName){
    	 // Names equal to the map_country, map_beijing, map_shanghai, map_tianjin or map_chongqing
    	 // strings are downloaded by province name; all others by city name.
    	 if (cityName.equals(app.getString(R.string.map_country))
                 || cityName.equals(app.getString(R.string.map_beijing))
                 || cityName.equals(app.getString(R.string.map_shanghai))
                 || cityName.equals(app.getString(R.string.map_tianjin))
                 || cityName.equals(app.getString(R.string.map_chongqing))) {
             try {
                 mapManager.downloadByProvinceName(cityName);
             } catch (AMapException e) {
                 e.printStackTrace();
                 ToastUtil2.show(mainActivity, e.getErrorMessage());
             }
         } else {
             try {
                 mapManager.downloadByCityName(cityName);
             } catch (AMapException e) {
                 e.printStackTrace();
                 ToastUtil2.show(mainActivity, e.getErrorMessage());
             }
         }
    }
    
    private void showDownloadConfirm(final DownloadViewHolder holder, final String cityName,final long size){
    	int type = this.mainActivity.getNetworkType();
		// Network type 0 shows an error toast, 1 asks first through a dialog, 2 and 3 start the
		// download at once, and any other value does nothing.
		switch (type) {
		case 0:
			ToastUtil2.showWithDuration(mainActivity, this.app.getString(R.string.network_err),0);
			break;
		case 1:
			// The dialog text uses the same one-decimal megabyte truncation as the row's size
			// label.
			new MiCustomDialog.Builder(mainActivity).setTitle(this.app.getString(R.string.kindly_reminder))
			   .setTvContent(app.getString(R.string.map_download_hint,cityName,((int)(size/1024.0/1024.0*10))/10.0)).setRightText(this.app.getString(R.string.map_download_goon)).setLeftText(this.app.getString(R.string.cancel))
			   .setTouchOutsideCancel(true)
			   .setTvIsCenter(true)
			   .setClickListener(new MiCustomDialog.OnClickListener() {
				@Override
				public void onItemClick(Object data) {
				}
				@Override
				public void onLeftClick() {
				}
				@Override
				public void onRightClick() {
					// Only the right button starts the download; the left button and item clicks
					// have empty handlers.
					downloadCity(cityName);
				}
			}).create().show();
			break;
		case 2:
		case 3:
			downloadCity(cityName);
			break;
		default:
			break;
		
		}
    }
    
	private void updateStatus(DownloadViewHolder holder,String cityName,int completeCode, int state){
		// Every branch sets the visibility of the download text, button, ring, schedule text and
		// update label, so a recycled row shows correctly whatever it showed before.
		switch (state) {
		// Codes 0, -1, 3, 101, 102, 103 and 1002 all draw the ring with completeCode as the
		// percent, so 42 shows "42%" and a ring at 42.
		case 0:
			holder.downloadText.setVisibility(View.INVISIBLE);
			holder.progressRing.setVisibility(View.VISIBLE);
			holder.scheduleText.setText(completeCode+"%");
			holder.progressRing.setProgressNum(completeCode);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.scheduleText.setVisibility(View.VISIBLE);
			holder.cityUpdate.setVisibility(View.INVISIBLE);
			break;
		case 2:
			holder.downloadText.setText(app.getString(R.string.map_status_wait));
			holder.downloadText.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.progressRing.setVisibility(View.INVISIBLE);
			holder.scheduleText.setVisibility(View.INVISIBLE);
			holder.cityUpdate.setVisibility(View.INVISIBLE);
			break;
		case -1:
		case 3:
			holder.downloadText.setVisibility(View.INVISIBLE);
			holder.progressRing.setVisibility(View.VISIBLE);
			holder.scheduleText.setText(completeCode+"%");
			holder.progressRing.setProgressNum(completeCode);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.scheduleText.setVisibility(View.VISIBLE);
			holder.cityUpdate.setVisibility(View.INVISIBLE);
			break;
		// Code 1 shows the unzip text and the percent but hides the ring.
		case 1:
			holder.downloadText.setText(app.getString(R.string.map_status_unzip));
			holder.scheduleText.setText(completeCode+"%");
			holder.progressRing.setProgressNum(completeCode);
			holder.downloadText.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.progressRing.setVisibility(View.INVISIBLE);
			holder.scheduleText.setVisibility(View.VISIBLE);
			holder.cityUpdate.setVisibility(View.INVISIBLE);
			break;
		case 4:
			holder.downloadText.setText(app.getString(R.string.text_installed));
			holder.downloadText.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.progressRing.setVisibility(View.INVISIBLE);
			holder.scheduleText.setVisibility(View.INVISIBLE);
			holder.cityUpdate.setVisibility(View.INVISIBLE);
			break;
		// Code 7 swaps the button to the update drawable and shows the cityUpdate label.
		case 7:
			holder.downloadText.setVisibility(View.INVISIBLE);
			holder.progressRing.setVisibility(View.INVISIBLE);
			holder.scheduleText.setVisibility(View.INVISIBLE);
			
			holder.downloadButton.setBackgroundResource(R.drawable.btn_small_mapupdate_selector);
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.cityUpdate.setVisibility(View.VISIBLE);
			break;
		case 101:
		case 102:
		case 103:
		case 1002:
			holder.downloadText.setVisibility(View.INVISIBLE);
			holder.progressRing.setVisibility(View.VISIBLE);
			holder.scheduleText.setText(completeCode+"%");
			holder.progressRing.setProgressNum(completeCode);
			holder.downloadButton.setVisibility(View.INVISIBLE);
			holder.scheduleText.setVisibility(View.VISIBLE);
			holder.cityUpdate.setVisibility(View.INVISIBLE);
			break;
		// Any unlisted code shows the button with the download drawable, which also restores it on
		// a recycled row that code 7 had switched.
		default:
			holder.downloadText.setVisibility(View.INVISIBLE);
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.progressRing.setVisibility(View.INVISIBLE);
			holder.scheduleText.setVisibility(View.INVISIBLE);
			holder.cityUpdate.setVisibility(View.INVISIBLE);
			holder.downloadButton.setBackgroundResource(R.drawable.btn_small_download_selector);
			break;
		}
	}
	
	/**
	 * Linear scan of the manager's current city list by exact name; the first match wins and null
	 * comes back when no name matches.
	 */
	private OfflineMapCity findCityByName(String cityName){
		OfflineMapCity cur_city = null;
		Iterator<OfflineMapCity> iterator = mapManager.getOfflineMapCityList().iterator();
		while(iterator.hasNext()){
			cur_city = iterator.next();
			if (cur_city.getCity().equals(cityName)){
				return cur_city;
			}
		}
		return null;
	}
}
