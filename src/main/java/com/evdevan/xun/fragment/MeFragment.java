/*
 * Shows the account tab, which holds either a signed-in layout (account label and head image) or a
 * signed-out layout, chosen again in every onResume from the app's auto-login flag. onViewCreated
 * sizes the status-bar placeholder, and onActivityCreated caches the application and binds every
 * view field that onResume and onClick later read. One onClick routes the taps by view id. They
 * open the more-settings or about screen, the login screen, or the scanner in bind mode, and
 * binding is refused once the user has 10 watches.
 */
package com.evdevan.xun.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.welderex.wear.AccountCancellationHelper;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.activitys.AppMoreSettingActivity;
import com.evdevan.xun.activitys.CaptureActivity;
import com.evdevan.xun.activitys.NoWatchTipsActivity;
import com.evdevan.xun.utils.ImageUtil;
import com.evdevan.xun.utils.StatusBarUtil;

/**
 * The fragment is the single click listener for every view it wires up, so onClick tells them
 * apart by view id.
 */
public class MeFragment extends Fragment implements View.OnClickListener {

	private ImageButton menuButton;
	private ImageButton menuButton2;
	private CardView headCard;
	private ImageView headImage;
	private TextView loginStateText;
	private CardView addCard;
	private CardView aboutCard;
	private ImageView noLoginHead;
	private TextView noLoginStateText;
	private RelativeLayout loginLayout;
	private RelativeLayout noLoginLayout;
	private TextView tipsText;
	private Button addDeviceButton;

	/**
	 * Application object cast from the host activity. It supplies the login flag, the current
	 * user, the stored nick name and the login activity class.
	 */
	private BralalorApp app;

	/**
	 * Holds the last value passed to setUserVisibleHint.
	 */
	boolean userVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs here because getView() returns the inflated layout only after onCreateView has
		// finished.
		StatusBarUtil.setStatusbarSeatHeight(getActivity(), getView().findViewById(R.id.statusbar_seat),getResources().getColor(R.color.color_background));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast requires the application class to be BralalorApp. It must be set before
		// initViews and onResume, because both read login state through it.
		app = (BralalorApp) getActivity().getApplication();

		// Binds the fields that onResume dereferences; the fragment lifecycle runs this callback
		// before onResume.
		initViews();
	}

	private void initViews() {
		((TextView)getView().findViewById(R.id.tv_title)).setText(getString(R.string.setting));
		// Title bar: the back arrow is removed, the first menu button shows the more-settings
		// icon, and the second stays invisible but still leads to the add-device branch in
		// onClick.
		getView().findViewById(R.id.iv_title_back).setVisibility(View.GONE);
		menuButton = (ImageButton)getView().findViewById(R.id.iv_title_menu);
		menuButton.setOnClickListener(this);
		menuButton.setVisibility(View.VISIBLE);
		menuButton.setBackgroundResource(R.drawable.setting_more_nor);
		menuButton2 = (ImageButton)getView().findViewById(R.id.iv_title_menu2);
		menuButton2.setOnClickListener(this);
		menuButton2.setVisibility(View.INVISIBLE);
		menuButton2.setBackgroundResource(R.drawable.menu_add_selector);

		// Two alternative layouts; onResume makes exactly one of them visible, depending on the
		// login flag.
		noLoginLayout = (RelativeLayout)getView().findViewById(R.id.no_logIn_ly);
		loginLayout = (RelativeLayout)getView().findViewById(R.id.log_in_ly);
		tipsText = (TextView)getView().findViewById(R.id.tv_tips);
		tipsText.setOnClickListener(this);
		addDeviceButton = (Button) getView().findViewById(R.id.bt_add_device);
		addDeviceButton.setOnClickListener(this);

		headImage = (ImageView)getView().findViewById(R.id.iv_me_head);
		headImage = (ImageView)getView().findViewById(R.id.iv_me_head);
		loginStateText = (TextView)getView().findViewById(R.id.tv_me_loginstate);

		noLoginHead = (ImageView)getView().findViewById(R.id.iv_me_head_no_login);
		noLoginStateText = (TextView)getView().findViewById(R.id.tv_me_loginstate_no_login);
		headCard = (CardView)getView().findViewById(R.id.lout_me_head);
		headCard.setOnClickListener(this);
		addCard = (CardView)getView().findViewById(R.id.lout_me_add);
		aboutCard = (CardView)getView().findViewById(R.id.lout_me_about);
		addCard.setOnClickListener(this);
		aboutCard.setOnClickListener(this);

		// Both heads start with the default round mask. setDefaultHead later redraws only the
		// signed-in head, and only when a current user exists.
		ImageUtil.setMaskImage(getContext(),headImage,getResources().getDrawable(R.drawable.default_head_round));
		ImageUtil.setMaskImage(getContext(),noLoginHead,getResources().getDrawable(R.drawable.default_head_round));

	}

	/**
	 * The flag is read from the app on each call rather than cached, so returning from the login
	 * screen is seen by the next onResume or tap.
	 */
	private boolean isAutoLogin() {
		return app.isAutoLogin();
	}

	/**
	 * Draws head_2 inside the default round mask; this replaces the plain default set in
	 * initViews.
	 */
	private void setDefaultHead() {
		ImageUtil.setMaskImage(headImage, R.drawable.head_2, getResources().getDrawable(R.drawable.default_head_round));
	}

	/**
	 * Builds "<type label>:<nick name>", where a missing nick_name gives an empty name. Types 1,
	 * 2, 3 and 5 each pick their own label, and any other value, 4 included, uses the default
	 * account label. Example: type 3 with nick "Tom" gives the type-3 label followed by ":Tom".
	 */
	private void updateAccountLabel(){
		String userName = app.getStringValueNoDecrypt("nick_name","");
		switch (AccountCancellationHelper.getLoginType(app)){
			case 1:
				loginStateText.setText(getString(R.string.account_type_xiaomi)+":"+userName);
				break;
			case 2:
				loginStateText.setText(getString(R.string.account_type_weixin)+":"+userName);
				break;
			case 3:
				loginStateText.setText(getString(R.string.account_type_qq)+":"+userName);
				break;
			case 5:
				loginStateText.setText(getString(R.string.alipay)+":"+userName);
				break;
			default:
				loginStateText.setText(getString(R.string.account_type_evdevan)+":"+userName);
				break;
		}

	}

	@Override
	public void onClick(View v) {
		// Shared by the branches that add extras; the tips branch builds its own intent inline.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.tv_tips:
				startActivity(new Intent(getActivity(), NoWatchTipsActivity.class));
				break;
			// This branch and the about card open the same activity and differ only in the "title"
			// extra they pass.
			case R.id.iv_title_menu:
				intent = new Intent(getActivity(), AppMoreSettingActivity.class);
				intent.putExtra("title", getActivity().getString(R.string.setting_more));
				startActivity(intent);
				break;
			case R.id.lout_me_head:
				// When already signed in, a tap on the head does nothing. Otherwise it opens the
				// login screen with isshowback set to "true".
				if (!isAutoLogin()) {
				intent = new Intent(getActivity(), app.getLoginClass());
				intent.putExtra("isshowback", "true");
				startActivity(intent);
				}
				break;
			// Three views share one add-device path.
			case R.id.lout_me_add:
			case R.id.bt_add_device:
			case R.id.iv_title_menu2:
				// Signed-in users go to the scanner with type "bind" unless they already have 10
				// or more watches. A null user or null list counts as room to add. Signed-out
				// users go to login instead, with jumpWhere set to goBindNewActivity.
				if(isAutoLogin()) {
					if (app.getCurUser() != null && app.getCurUser().getWatchList() != null
							&& app.getCurUser().getWatchList().size() >= 10) {
						ToastUtil2.showTextWithDuration(getActivity(), getString(R.string.max_watch_num_prompt_msg), Toast.LENGTH_SHORT);
					} else {
						intent = new Intent(getActivity(), CaptureActivity.class);
						intent.putExtra(CaptureActivity.typeExtra, "bind");
						startActivity(intent);
					}
				}else{
					intent = new Intent(getActivity(), app.getLoginClass());
					intent.putExtra("isshowback", "true");
					intent.putExtra("jumpWhere", "goBindNewActivity");
					startActivity(intent);
				}
				break;
			case R.id.lout_me_about:
				intent = new Intent(getActivity(), AppMoreSettingActivity.class);
				intent.putExtra("title", getActivity().getString(R.string.setting_watch_about));
				startActivity(intent);
				break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluated on each resume, so the layouts switch after returning from login without
		// rebuilding the view.
		if (isAutoLogin()) {
			loginLayout.setVisibility(View.VISIBLE);
			menuButton2.setVisibility(View.INVISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			noLoginLayout.setVisibility(View.INVISIBLE);
			// If the login flag is set but no current user is loaded yet, the label and head keep
			// what they showed before.
			if (app.getCurUser()!=null){
				updateAccountLabel();
				setDefaultHead();
			}
		} else {
			loginLayout.setVisibility(View.INVISIBLE);
			// When signed out, both menu buttons are hidden, so the label tied to menuButton below
			// is hidden as well.
			menuButton2.setVisibility(View.INVISIBLE);
			menuButton.setVisibility(View.INVISIBLE);
			noLoginLayout.setVisibility(View.VISIBLE);
		}
		// the word under the "more settings" button shows only with it
		getView().findViewById(R.id.tv_title_menu_label).setVisibility(menuButton.getVisibility());

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
	}
}
