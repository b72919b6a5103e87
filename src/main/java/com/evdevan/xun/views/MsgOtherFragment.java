/*
 * Shows the notice messages stored for the currently focused watch and lets the user send an SMS
 * text through that watch. onCreateView builds the view, and onViewCreated wires a list adapter
 * over the app's message map and registers a broadcast receiver. The list is refreshed in onResume
 * and on each received broadcast, and the receiver is unregistered in onDestroyView. sendSms packs
 * the text into a network request whose answer goes to smsCallback.
 */
package com.evdevan.xun.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevan.xun.BralalorApp;
import com.bralalor.client.R;
import com.evdevan.xun.adapter.MessageAdapter;
import com.evdevan.xun.interfaces.ResponseListener;
import com.evdevan.xun.beans.NetRequest;
import com.evdevan.xun.utils.MessageUtil;
import com.evdevan.xun.utils.TimeUtil;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * @desc 其它类消息Fragment
 * @see Fragment
 */
public class MsgOtherFragment extends Fragment {

	private RecyclerView recyclerView;
	private MessageAdapter adapter;
	private MessageReceiver receiver;
	private RelativeLayout emptyLayout;
	BralalorApp app;
	ImageButton sendSmsButton;
	TextView sendSmsText;
	/**
	 * One callback instance, bound to this fragment, is attached to every SMS request.
	 */
	private ResponseListener smsCallback =new MsgOtherCallback(MsgOtherFragment.this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.other_msg_list, container, false);
		// The app object supplies the current user, the message map, the token and the network
		// service used throughout.
		app = (BralalorApp) getActivity().getApplication();
		recyclerView = (RecyclerView) view.findViewById(R.id.other_msg_list_recycler);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.no_msg_ly);
		sendSmsButton = (ImageButton) view.findViewById(R.id.send_sms_btn);
		sendSmsText = (TextView) view.findViewById(R.id.send_sms_txt);
		// The tool area is hidden when the focused watch reports it as hidden.
		if (app.getCurUser().getFocusWatch().isToolHidden()) {
			view.findViewById(R.id.tool).setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LinearLayoutManager layoutManager = new LinearLayoutManager(view
				.getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		// The adapter gets the list stored under the focused watch's eid, cast to ArrayList, so
		// that map entry must exist and be an ArrayList.
		adapter = new MessageAdapter(getActivity(), (ArrayList) app.getNoticeMsgMap().get(app.getCurUser().getFocusWatch().getEid()));
		recyclerView.setAdapter(adapter);
		receiver = new MessageReceiver();
		// Registered for each created view and undone in onDestroyView, so both steps stay paired.
		receiver.register(getActivity());
		sendSmsButton.setOnClickListener(new SendSmsClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// The empty placeholder follows the map's current list for the focused watch; the entry
		// must be present, because size() is called on it directly.
		if (app.getNoticeMsgMap().get(app.getCurUser().getFocusWatch().getEid()).size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
		getActivity().getLayoutInflater();
		// The list is refreshed and scrolled to its last item; the adapter is built here only if
		// none exists yet.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			recyclerView.scrollToPosition(adapter.getItemCount() - 1);
		} else {
			adapter = new MessageAdapter(getActivity(), (ArrayList) app.getNoticeMsgMap().get(app.getCurUser().getFocusWatch().getEid()));
			recyclerView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			recyclerView.scrollToPosition(adapter.getItemCount() - 1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		receiver.unregister(getActivity());
	}

	/**
	 * @desc 对接收广播添加观察者 接收相关广播
	 * @see Fragment, BroadcastReceiver
	 */
	private class MessageReceiver extends BroadcastReceiver {

		public void register(Context context) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.bralalor.client.acion.notice.msg");
			intentFilter.addAction("action.refresh.fragment");
			context.registerReceiver(this, intentFilter);
		}

		public void unregister(Context context) {
			context.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// A new notice only refreshes the existing adapter and shows the list. A refresh
			// broadcast rebuilds the adapter from the eid read at that moment, so a change of
			// focused watch picks up that watch's list.
			if (intent.getAction().equals("com.bralalor.client.acion.notice.msg")) {
				emptyLayout.setVisibility(View.GONE);
				recyclerView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				recyclerView.scrollToPosition(adapter.getItemCount() - 1);
			} else if (intent.getAction().equals("action.refresh.fragment")) {
				adapter = new MessageAdapter(getActivity(), (ArrayList) app
						.getNoticeMsgMap().get(app.getCurUser().getFocusWatch().getEid()));
				recyclerView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				recyclerView.scrollToPosition(adapter.getItemCount() - 1);
			}
		}
	};
	/**
	 * @desc 给小宝发短信
	 * @param sms 需要发送的短信内容
	 * */
	final void sendSms(String sms){
		NetRequest request = new NetRequest();
		request.setListener(smsCallback);

		JSONObject sub = new JSONObject();
		String[] did = new String[]{app.getCurUser().getFocusWatch().getEid()};

		JSONArray simarray = new JSONArray();
		JSONObject sim1 = new JSONObject();
		JSONObject sim2 = new JSONObject();
		JSONObject sim3 = new JSONObject();

		// Three SIM entries carry the same text, each pairing a comma-separated list of network
		// codes with a service number, and all three go in one request.
		sim1.put("MCCMNC","46000,46002,46007");
		sim1.put("NO","10086");
		sim1.put("SMS",sms);
		simarray.add(sim1);
		sim2.put("MCCMNC","46001,46006,46009");
		sim2.put("NO","10010");
		sim2.put("SMS",sms);
		simarray.add(sim2);
		sim3.put("MCCMNC","46003,46005");
		sim3.put("NO","10001");
		sim3.put("SMS",sms);
		simarray.add(sim3);

		sub.put("sub_action", 601);//发送短信
		sub.put("simarray", simarray);
        sub.put("sourceType", 0);//消息来源

		// The serial number is narrowed to int through intValue, which keeps only its low 32 bits.
		// The target array holds only the focused watch's eid.
		request.setRequest(MessageUtil.buildMessage(30011,
				Long.valueOf(TimeUtil.generateMsgSN()).intValue(),
				app.getToken(),
				null,
				did, sub));

        // Without a network service the request is dropped and smsCallback is never invoked.
        if (app.getNetService() != null) {
            app.getNetService().sendRequest(request);
        }
	}
}
