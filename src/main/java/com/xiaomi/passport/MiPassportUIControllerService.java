/*
 * Bound service whose binder runs password, second-step and notification logins through
 * PassportLoginHelper and turns each outcome into a MiLoginResult keyed by the request's userId
 * and serviceId. A returned account gives code 0 and a null account gives 12. Exceptions that call
 * for another step give codes 1 to 4 along with the data that step needs, while other checked
 * exceptions go through toErrorCode. A runtime exception is rethrown on a new thread while the
 * caller still gets code 13. queryNotificationAuth returns a parsed auth result or null, and
 * updateAccount is limited by a check on the calling uid.
 */
package com.xiaomi.passport;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.welderex.wear.GlobalContext;
import com.welderex.wear.HttpRequestHelper;
import com.welderex.wear.LogUtil2;
import com.welderex.wear.MiPassportUIController;
import com.welderex.wear.PassportLoginHelper;
import com.welderex.wear.RequestResults;
import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.account.data.MiLoginResult;
import com.xiaomi.accountsdk.account.data.NotificationAuthResult;
import com.xiaomi.accountsdk.account.data.NotificationLoginEndParams;
import com.xiaomi.accountsdk.account.data.PasswordLoginParams;
import com.xiaomi.accountsdk.account.data.Step2LoginParams;
import com.xiaomi.accountsdk.account.exception.IllegalDeviceException;
import com.xiaomi.accountsdk.account.exception.InvalidCredentialException;
import com.xiaomi.accountsdk.account.exception.InvalidUserNameException;
import com.xiaomi.accountsdk.account.exception.NeedCaptchaException;
import com.xiaomi.accountsdk.account.exception.NeedNotificationException;
import com.xiaomi.accountsdk.account.exception.NeedVerificationException;
import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.InvalidResponseException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.SSLException;

public class MiPassportUIControllerService extends Service {
	/**
	 * Every client that binds gets this one binder instance.
	 */
	private MiPassportUIController.Stub binder = new MiPassportUIController.Stub() {

		@Override
		public MiLoginResult passwordLogin(PasswordLoginParams passwordLoginParams) {
			AccountInfo accountInfo;
			MiLoginResult.Builder builder = new MiLoginResult.Builder(passwordLoginParams.userId,
					passwordLoginParams.serviceId);
			int resultCode;
			try {
				accountInfo = PassportLoginHelper.loginByPassword(passwordLoginParams);
				if (accountInfo != null) {
					return builder.accountInfo(accountInfo).resultCode(0).build();
				} else {
					// A null account with no exception is reported as 12 rather than success.
					resultCode = 12;
				}
			} catch (NeedCaptchaException e) {
				LogUtil2.d("MiPassportUIControllerS", "need Captcha", e);
				return builder.captchaUrl(e.getCaptchaUrl()).resultCode(1)
						.build();
			} catch (NeedVerificationException e) {
				LogUtil2.d("MiPassportUIControllerS", "need steps2 login", e);
				// Code 2 returns metaLoginData and step1Token, which the caller passes back in
				// Step2LoginParams for step2Login.
				return builder.metaLoginData(e.getMetaLoginData())
						.step1Token(e.getStep1Token()).resultCode(2)
						.build();
			} catch (NeedNotificationException e) {
				LogUtil2.d("MiPassportUIControllerS", "need notification", e);
				return builder.notificationUrl(e.getNotificationUrl())
						.resultCode(3).build();
			} catch (InvalidCredentialException e) {
				LogUtil2.d("MiPassportUIControllerS", "wrong password", e);
				// Code 4 also carries hasPwd here; the notification path below omits it.
				return builder.metaLoginData(e.getMetaLoginData()).captchaUrl(e.getCaptchaUrl())
						.hasPwd(e.getHasPwd()).resultCode(4)
						.build();
			} catch (RuntimeException e) {
				// The caller still receives code 13, while the exception surfaces separately on
				// another thread.
				rethrowInThread(e);
				LogUtil2.d("MiPassportUIControllerS", "runtime exception", e);
				return builder.resultCode(13).build();
			} catch (Exception e) {
				// toErrorCode may itself throw IllegalStateException for exception types it does
				// not list.
				resultCode = toErrorCode(e);
			}

			return builder.resultCode(resultCode).build();
		}

		@Override
		public MiLoginResult step2Login(Step2LoginParams paramsStep2Login) {
			AccountInfo accountInfo;
			MiLoginResult.Builder builder = new MiLoginResult.Builder(paramsStep2Login.userId,
					paramsStep2Login.serviceId);
			int resultCode;
			try {
				accountInfo = PassportLoginHelper.loginByStep2(
						paramsStep2Login.userId, paramsStep2Login.step2Code,
						paramsStep2Login.metaLoginData, paramsStep2Login.trust,
						paramsStep2Login.step1Token, paramsStep2Login.serviceId);
				if (accountInfo != null) {
					return builder.accountInfo(accountInfo).resultCode(0).build();
				} else {
					resultCode = 12;
				}
			} catch (NeedVerificationException e) {
				LogUtil2.d("MiPassportUIControllerS", "wrong step2 code", e);
				// In the second step a NeedVerificationException means the submitted code was
				// wrong, and it becomes 11 through the final return.
				resultCode = 11;
			} catch (RuntimeException e) {
				rethrowInThread(e);
				LogUtil2.d("MiPassportUIControllerS", "runtime exception", e);
				return builder.resultCode(13).build();
			} catch (Exception e) {
				resultCode = toErrorCode(e);
			}

			return builder.resultCode(resultCode).build();
		}

		@Override
		public MiLoginResult notificationLoginEnd(
				NotificationLoginEndParams notificationLoginEndParams) {
			AccountInfo accountInfo;
			MiLoginResult.Builder builder = new MiLoginResult.Builder(notificationLoginEndParams.userId,
					notificationLoginEndParams.serviceId);
			int resultCode;
			try {
				accountInfo = PassportLoginHelper.loginByNotification(
						notificationLoginEndParams.userId,
						notificationLoginEndParams.authToken,
						notificationLoginEndParams.serviceId);
				if (accountInfo != null) {
					return builder.accountInfo(accountInfo).resultCode(0).build();
				} else {
					resultCode = 12;
				}
			} catch (NeedNotificationException e) {
				LogUtil2.d("MiPassportUIControllerS", "need notification", e);
				return builder.notificationUrl(e.getNotificationUrl())
						.resultCode(3).build();
			} catch (InvalidCredentialException e) {
				return builder.metaLoginData(e.getMetaLoginData())
						.captchaUrl(e.getCaptchaUrl()).resultCode(4)
						.build();
			} catch (RuntimeException e) {
				rethrowInThread(e);
				LogUtil2.d("MiPassportUIControllerS", "runtime exception", e);
				return builder.resultCode(13).build();
			} catch (Exception e) {
				resultCode = toErrorCode(e);
			}
			return builder.resultCode(resultCode).build();
		}

		@Override
		public NotificationAuthResult queryNotificationAuth(String queryNotificationAuthString) {
			try {
				RequestResults.MapContent response = HttpRequestHelper
						.getAsMap(queryNotificationAuthString, null, null, false);
				// A null response or map falls through to return null, as does each caught
				// failure, so callers must handle null.
				if (response != null) {
					Map<String, String> result = response.getMap();
					if (result != null) {
						// The server keys passportsecurity_ph and passportsecurity_slh are copied
						// into the builder's camel-case fields.
						NotificationAuthResult notificationAuthResult = new NotificationAuthResult.Builder()
								.userId(result.get("userId")).serviceToken(result.get("serviceToken"))
								.passportSecurityPh(result.get("passportsecurity_ph")).passportSecuritySlh(result
										.get("passportsecurity_slh")).build();
						return notificationAuthResult;
					}
				}
			} catch (RuntimeException e) {
				rethrowInThread(e);
				LogUtil2.d("MiPassportUIControllerS", "runtime exception", e);
			} catch (IOException e) {
				LogUtil2.d("MiPassportUIControllerS", "network error", e);
			} catch (AccessDeniedException e) {
				LogUtil2.d("MiPassportUIControllerS", "access denied", e);
			} catch (AuthenticationFailureException e) {
				LogUtil2.d("MiPassportUIControllerS", "auth error", e);
			}
			return null;
		}

		@Override
		public void updateAccount(AccountInfo accountInfo) {
			if (!isCallerAllowed()) {
				// The SecurityException is raised in the binder call, so the remote caller sees it
				// and the account is not updated.
				throw new SecurityException("no permission");
			}

			PassportLoginHelper.updateAccountInfo(MiPassportUIControllerService.this, accountInfo);
		}

		// Only this app and the find-device package may update the account
		private boolean isCallerAllowed() {
			// During a binder transaction this is the remote caller's uid. The checks go from
			// cheapest to broadest: own uid, then the uid's name, then every package sharing that
			// uid.
			int uid = Binder.getCallingUid();
			if (uid == getApplicationInfo().uid) {
				return true;
			}

			// getNameForUid may return a shared-user name rather than a package, which is why the
			// package list is checked next.
			if (TextUtils.equals(getPackageManager().getNameForUid(uid), "com.xiaomi.finddevice")) {
				return true;
			}

			String[] pakNames = getPackageManager().getPackagesForUid(uid);
			if (pakNames != null && Arrays.asList(pakNames).contains("com.xiaomi.finddevice")) {
				return true;
			}

			return false;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Android calls onCreate before onBind, so GlobalContext is ready before any binder method
		// runs.
		GlobalContext.init(getApplication());
	}

	/**
	 * The order of the checks matters because SSLException is a subclass of IOException. An SSL
	 * failure tested after IOException would give 5 instead of 10.
	 */
	private int toErrorCode(Exception e) {
		if (e instanceof SSLException) {
			LogUtil2.d("MiPassportUIControllerS", "system time or network error", e);
			return 10;
		}

		if (e instanceof IOException) {
			LogUtil2.d("MiPassportUIControllerS", "network error", e);
			return 5;
		}

		if (e instanceof IllegalDeviceException) {
			LogUtil2.d("MiPassportUIControllerS", "illegal deviceId", e);
			return 9;
		}

		if (e instanceof InvalidUserNameException) {
			LogUtil2.d("MiPassportUIControllerS", "invalid user name", e);
			return 8;
		}

		if (e instanceof AccessDeniedException) {
			LogUtil2.d("MiPassportUIControllerS", "access denied", e);
			return 7;
		}

		// Authentication failures and invalid responses both end at code 6.
		if (e instanceof AuthenticationFailureException) {
			LogUtil2.d("MiPassportUIControllerS", "auth error", e);
		} else if (e instanceof InvalidResponseException) {
			LogUtil2.d("MiPassportUIControllerS", "invalid response", e);
		} else {
			// unexpected exception
			LogUtil2.d("MiPassportUIControllerS", "this exception should not happen", e);
			// This wraps e.getCause() rather than e itself, and the error propagates out of the
			// binder method instead of becoming a result code.
			throw new IllegalStateException(e.getCause());
		}

		return 6;
	}

	// Rethrows the exception on a separate thread
	private void rethrowInThread(final RuntimeException e) {
		// Each call starts a new thread that throws at once, so the exception reaches that
		// thread's uncaught-exception handler, which on Android by default ends the process.
		new Thread() {
			public void run() {
				throw e;
			};
		}.start();
	}
}
