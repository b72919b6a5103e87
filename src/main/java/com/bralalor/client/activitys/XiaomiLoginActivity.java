/*
 * Screen that runs the Xiaomi OAuth flow and then calls account open APIs with the result. The
 * token and code buttons collect the ticked scope boxes, request a grant on a worker thread and
 * store the token, MAC key and algorithm, or the code, in the activity's fields. The profile,
 * relation and open id buttons read those fields to call an API path, and the save button writes
 * them to preferences. These fields are shared state: worker threads write them and later clicks
 * read them, so a token has to be fetched before the API buttons can use it. Results delivered
 * through onActivityResult fill the same fields.
 */
package com.bralalor.client.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralalor.client.R;
import com.xiaomi.account.openauth.AuthorizeActivity;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

public class XiaomiLoginActivity extends Activity {

	/**
	 * clientId 为小米开放平台的应用 clientId
	 */
	Long clientId = 0L;
	/**
	 * Passed as the redirect URL of every authorize request.
	 */
	String  baseUrl = "http://watch-backend.example";
	/**
	 * API paths handed to callOpenApi; each open API listener is bound to one of them.
	 */
	static String profilePath = "/user/profile";
	static String relationPath = "/user/relation";
	static String openIdPath = "/user/openidV2";
	
	/**
	 * Request codes that onActivityResult matches to tell a token reply from a code reply.
	 */
	public static int tokenRequestCode = 10001;
	public static int codeRequestCode = 10002;
		
	TextView contentView;
	Button tokenButton;
	Button codeButton;
	Button  profileButton;
	Button openIdButton;
	Button relationButton;
	
	String code;
	String state;
	
	//for AccessToken
	String tokenType;
	String macKey;
	String macAlgorithm;
	String expiresIn;
	String scope;
	String accessToken;
	
	String openId;
	
	String error;
	String errorDescription;
	
	
	
	/**
	 * Copies the token reply's bundle keys into the fields and shows them on one line; it is
	 * called only for a successful token request in onActivityResult.
	 */
	private void showAuthResult(Bundle data) {
		accessToken = data.getString("access_token");
		expiresIn = data.getString("expires_in");
		scope = data.getString("scope");
		state = data.getString("state");
		tokenType = data.getString("token_type");
		macKey = data.getString("mac_key");
		macAlgorithm = data.getString("mac_algorithm");

		String accessTokenInfo = "accessToken=" + accessToken + ",expiresIn="
				+ expiresIn + ",scope=" + scope + ",state=" + state
				+ ",tokenType=" + tokenType + ",macKey=" + macKey
				+ ",macAlogorithm=" + macAlgorithm;

		contentView.setText(accessTokenInfo);
	}

	/**
	 * Turns the space-separated scope string into scope numbers, e.g. "1 3" gives {1, 3}; an empty
	 * string splits to one empty piece, so Integer.valueOf throws, and the click listeners catch
	 * that and show it.
	 */
	private int[] splitToInts(String input) {
		String[] strings = input.split(" ");
		int[] result = new int[strings.length];

		for (int i = 0; i < strings.length; ++i) {
			result[i] = Integer.valueOf(strings[i]);
		}
		return result;
	}

	/**
	 * Box i in the list maps to scope i+1: with the first and third ticked the loop builds "1 3 "
	 * and trim gives "1 3"; with none ticked the result is empty.
	 */
	final String selectedScopes() {
		String scopes = "";
		int rbtnIds[] = new int[] {
				R.id.scope1,
				R.id.scope2,
				R.id.scope3,
				R.id.scope4,
		};
		for (int i = 0; i < rbtnIds.length; ++i) {
			CheckBox cb = (CheckBox) findViewById(rbtnIds[i]);
			if (cb.isChecked()) {
				scopes += (i + 1) + " ";
			}
		}
		return scopes.trim();
	}

	/**
	 * Resets every result field to an empty string before a new request, so a save after that
	 * stores empty values rather than earlier ones.
	 */
	public void clearFields() {
		contentView.setText("");
		code = "";
		state = "";
		tokenType = "";
		macKey =  "";
		macAlgorithm ="";
		expiresIn ="";
		scope ="";
		accessToken = "";
		openId = "";
		error = "";
		errorDescription= "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without an intent there is no bundle to read, so the screen is left as it was.
		if(data  == null) {
			return;
		}
		
		Bundle bundle = data.getExtras();
		// Result codes other than success and fail match neither inner branch and leave the screen
		// unchanged.
		if(tokenRequestCode == requestCode) {
			if(AuthorizeActivity.RESULT_SUCCESS == resultCode) {
				showAuthResult(bundle);
			} else if(AuthorizeActivity.RESULT_FAIL == resultCode) {
				error = bundle.getString("error");
				errorDescription = bundle.getString("error_description");
				String errorInfo = "error=" + error + ",errorDescription="
					+ errorDescription;
				
				contentView.setText(errorInfo);
			}
		} else if(codeRequestCode == requestCode) {
			if(AuthorizeActivity.RESULT_SUCCESS == resultCode) {
				code = bundle.getString("code");
				state = bundle.getString("state");
				String codeInfo = "code=" + code + ",state=" + state;
				contentView.setText(codeInfo);
			} else if(AuthorizeActivity.RESULT_FAIL == resultCode) {
				error = bundle.getString("error");
				errorDescription = bundle.getString("error_description");
				String errorInfo = "error=" + error + ",errorDescription="
					+ errorDescription;
				
				contentView.setText(errorInfo);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaomi_login);

		contentView = (TextView) findViewById(R.id.content);

		tokenButton = (Button) findViewById(R.id.get_token);
		// Each listener keeps a reference to this activity and reads or writes its fields
		// directly.
		tokenButton.setOnClickListener(new TokenClickListener(this));

		codeButton = (Button) findViewById(R.id.get_code);
		codeButton.setOnClickListener(new CodeClickListener(this));
		
		profileButton = (Button) findViewById(R.id.profile_btn);
		profileButton.setOnClickListener(new ProfileClickListener(this));
		
		openIdButton = (Button) findViewById(R.id.get_openid);
		openIdButton.setOnClickListener(new OpenIdClickListener(this));
		
		relationButton = (Button) findViewById(R.id.relation_btn);
		relationButton.setOnClickListener(new RelationClickListener(this));
		
		Button saveButton = (Button) findViewById(R.id.save_btn);
		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	/** Asks for an access token with the picked scopes and shows it (or why there is none). */
	static class TokenClickListener implements View.OnClickListener {
		private final XiaomiLoginActivity activity;

		TokenClickListener(XiaomiLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Clearing and reading the check boxes happen here on the UI thread, because the
			// worker thread below must not touch views.
			activity.clearFields();
			String picked = activity.selectedScopes();
			new Thread(() -> {
			try {
				// getResult blocks until the authorize flow ends, hence the separate thread; the
				// view is then updated through runOnUiThread.
				XiaomiOAuthResults results = new XiaomiOAuthorize().setAppId(activity.clientId)
						.setRedirectUrl(activity.baseUrl).setScope(activity.splitToInts(picked))
						.startGetAccessToken(activity).getResult();
				// Kept for the open API listeners and the save button, which read these fields on
				// later clicks.
				activity.accessToken = results.getAccessToken();
				activity.macKey = results.getMacKey();
				activity.macAlgorithm = results.getMacAlgorithm();
				activity.runOnUiThread(() -> activity.contentView.setText(results.toString()));
			} catch (Exception e) {
				activity.runOnUiThread(() -> activity.contentView.setText(e.toString()));
			}
			}).start();
		}
	}

	/** Asks for an authorization code with the picked scopes and shows it (or why there is none). */
	static class CodeClickListener implements View.OnClickListener {
		private final XiaomiLoginActivity activity;

		CodeClickListener(XiaomiLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.clearFields();
			String picked = activity.selectedScopes();
			new Thread(() -> {
			try {
				XiaomiOAuthResults results = new XiaomiOAuthorize().setAppId(activity.clientId)
						.setRedirectUrl(activity.baseUrl).setScope(activity.splitToInts(picked))
						.startGetOAuthCode(activity).getResult();
				// Only the code is stored; the token fields stay as clearFields left them.
				activity.code = results.getCode();
				activity.runOnUiThread(() -> activity.contentView.setText("code=" + activity.code));
			} catch (Exception e) {
				activity.runOnUiThread(() -> activity.contentView.setText(e.toString()));
			}
			}).start();
		}
	}

	/** Calls one open API with the token held and shows its answer. */
	static class OpenApiClickListener implements View.OnClickListener {
		private final XiaomiLoginActivity activity;
		private final String path;

		OpenApiClickListener(XiaomiLoginActivity activity, String path) {
			this.activity = activity;
			this.path = path;
		}

		/**
		 * Reads the token, MAC key and algorithm at the moment of the call, so it depends on a
		 * token request having filled them; before that they are null, or empty after a clear.
		 */
		String call() throws Exception {
			return new XiaomiOAuthorize().callOpenApi(activity, activity.clientId, path, activity.accessToken,
					activity.macKey, activity.macAlgorithm).getResult();
		}

		@Override
		public void onClick(View v) {
			// The API call blocks, so it runs off the UI thread and posts either the answer or the
			// exception text back.
			new Thread(() -> {
			try {
				String answer = call();
				activity.runOnUiThread(() -> activity.contentView.setText(answer));
			} catch (Exception e) {
				activity.runOnUiThread(() -> activity.contentView.setText(e.toString()));
			}
			}).start();
		}
	}

	static class ProfileClickListener extends OpenApiClickListener {
		ProfileClickListener(XiaomiLoginActivity activity) {
			super(activity, profilePath);
		}
	}

	static class RelationClickListener extends OpenApiClickListener {
		RelationClickListener(XiaomiLoginActivity activity) {
			super(activity, relationPath);
		}
	}

	/** The open id asked is kept as well as shown. */
	static class OpenIdClickListener extends OpenApiClickListener {
		/**
		 * A separate reference is held because the parent's field is private.
		 */
		private final XiaomiLoginActivity activity;

		OpenIdClickListener(XiaomiLoginActivity activity) {
			super(activity, openIdPath);
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			new Thread(() -> {
			try {
				// Stored so the save button can write it to preferences.
				activity.openId = call();
				activity.runOnUiThread(() -> activity.contentView.setText(activity.openId));
			} catch (Exception e) {
				activity.runOnUiThread(() -> activity.contentView.setText(e.toString()));
			}
			}).start();
		}
	}

	/** Keeps the token and open id shown in the screen's preferences. */
	static class SaveClickListener implements View.OnClickListener {
		private final XiaomiLoginActivity activity;

		SaveClickListener(XiaomiLoginActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// getPreferences gives preferences private to this activity; apply writes the four
			// values in the background.
			activity.getPreferences(MODE_PRIVATE).edit().putString("access_token", activity.accessToken)
					.putString("mac_key", activity.macKey).putString("mac_algorithm", activity.macAlgorithm)
					.putString("open_id", activity.openId).apply();
		}
	}
}
