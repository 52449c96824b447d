/*
 * Hosts MySecretView as its whole content and lets the view reach Android for dialogs,
 * preferences, purchases, sign-in and the market page. onCreate counts launches in the "mysecret"
 * preferences and keeps the application context in a static field that IsInternetConn reads, so
 * IsInternetConn needs onCreate to have run first. Methods that show UI post their work with
 * runOnUiThread, and each dialog's buttons report back through a view callback such as goGame,
 * onReviewResult or onNoticeResult. Pause and resume pass through to the view and its sound.
 */
package com.melritor.ms1free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import com.melritor.common.StaticClass;
import com.melritor.mysecretplus.C;
import com.melritor.mysecretplus.MySecretView;
import com.melritor.stub.BillingStub;
import com.melritor.stub.SignInStub;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MySecretActivity extends Activity {
	/**
	 * Static so that the static IsInternetConn can reach the connectivity service; it holds the
	 * application context rather than the activity, so keeping it does not keep a finished
	 * activity alive.
	 */
	private static Context sContext;

	private MySecretView mView;
	private SharedPreferences mPref;
	private int mExecCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = getApplicationContext();

		mPref = getSharedPreferences("mysecret", MODE_PRIVATE);
		// The stored count plus one is written back at once, so the first launch sees 1 and the
		// third sees 3; getExecCount returns this value for the rest of the run.
		mExecCount = mPref.getInt("exec", 0) + 1;
		mPref.edit().putInt("exec", mExecCount).apply();

		mView = new MySecretView(this, null);
		// The view needs this activity for its callbacks, such as Agree, BuyCashItem and
		// ReqLogin's answers, so it is set before the view goes on screen.
		mView.SetActivity(this);
		setContentView(mView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing also stops the view's sound, and onResume below restarts both in the same order.
		mView.onPause();
		mView.PauseSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mView.onResume();
		mView.ResumeSound();
	}

	// terms agreement
	public boolean isAgree() {
		return mPref.getBoolean("agree", false);
	}

	/**
	 * The dialog is not cancelable and has no negative button, so agreeing is the only way on. The
	 * flag is stored before goGame, so isAgree is true on every later launch; Player.agreed writes
	 * the same "agree" key.
	 */
	public void Agree() {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MySecretActivity.this).setTitle(R.string.app_name)
						.setMessage("이용약관에 동의하십니까?").setCancelable(false)
						.setPositiveButton("동의", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mPref.edit().putBoolean("agree", true).apply();
								mView.goGame();
							}
						}).show();
			}
		});
	}

	public int getExecCount() {
		return mExecCount;
	}

	/**
	 * True only once the player has pressed the review button in CheckReview; the other button
	 * leaves it false.
	 */
	public boolean isReview() {
		return mPref.getBoolean("review", false);
	}

	// "not again today" of the event popup
	private String today() {
		// Year, month and day as eight digits. Locale.US keeps the digits ASCII whatever the
		// device locale, so stored values compare equal across locale changes.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public boolean isToday() {
		// False until setToday has run on the same calendar day, so the event popup can be hidden
		// for the rest of that day only.
		return today().equals(mPref.getString("today", ""));
	}

	public void setToday() {
		mPref.edit().putString("today", today()).apply();
	}

	/**
	 * False when there is no active network or it is not connected; ServerTest clears the active
	 * network to reach the offline toast through this method.
	 */
	public static boolean IsInternetConn() {
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public String getVersion() {
		try {
			// Any failure gives an empty name instead of an exception; GoogleLogin sends this
			// value with the login request.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public void BuyCashItem(final int item) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The product id is the package name plus ".item" and the number, e.g. item 3
				// gives "<package>.item3". A null result counts as failure; otherwise the first
				// two entries go to the view.
				String[] result = BillingStub.purchase(getPackageName() + ".item" + item);
				if (result == null)
					mView.GetCashItemFail();
				else
					mView.GetCurCashItem(result[0], result[1]);
			}
		});
	}

	public boolean isGoogleLogin() {
		return SignInStub.isSignedIn();
	}

	public void GoogleLogin() {
		runOnUiThread(new Runnable() {
			public void run() {
				// A null id means sign-in did not happen, and nothing further is done. On success
				// the id becomes C.KAKAOID before ReqLogin sends it with the version name and the
				// carrier code.
				String id = SignInStub.signIn();
				if (id != null) {
					C.KAKAOID = id;
					mView.ReqLogin(id, getVersion(), StaticClass.CARRIER);
				}
			}
		});
	}

	public void unlockAchievement(int idx) {
		SignInStub.unlock(idx);
	}

	public void showAchievement() {
		runOnUiThread(new Runnable() {
			public void run() {
				SignInStub.showAchievements(MySecretActivity.this);
			}
		});
	}

	/**
	 * Opens this package's page through a market: URI; both the review dialog and the update alert
	 * use it.
	 */
	private void openMarket() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
	}

	/**
	 * Either button calls onReviewResult, so the view goes on whichever is chosen; only the review
	 * button also stores "review" and opens the market page.
	 */
	public void CheckReview(int param) {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MySecretActivity.this).setTitle(R.string.app_name)
						.setMessage("게임이 마음에 드셨다면 리뷰를 남겨 주세요.").setCancelable(false)
						.setPositiveButton("리뷰 쓰기", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mPref.edit().putBoolean("review", true).apply();
								openMarket();
								mView.onReviewResult();
							}
						}).setNegativeButton("다음에", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mView.onReviewResult();
							}
						}).show();
			}
		});
	}

	public void Notice() {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MySecretActivity.this).setTitle("공지사항")
						.setMessage("새로운 에피소드가 준비 중입니다.").setCancelable(false)
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								mView.onNoticeResult();
							}
						}).show();
			}
		});
	}

	/**
	 * Its only button opens the market page and sends nothing back to the view, so the game does
	 * not go on from this dialog.
	 */
	public void updateAlert() {
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(MySecretActivity.this).setTitle(R.string.app_name)
						.setMessage("새 버전으로 업데이트가 필요합니다.").setCancelable(false)
						.setPositiveButton("업데이트", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								openMarket();
							}
						}).show();
			}
		});
	}

	public void ShowFacebook() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/melritor")));
	}
}
