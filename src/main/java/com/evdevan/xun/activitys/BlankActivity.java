/*
 * Sets no content view of its own and shows exactly one dialog chosen from intent extras,
 * finishing once that dialog closes. A "key" extra selects a DialogSet from the app's shared map.
 * If an entry exists, its left listener and description choose a countdown, normal, span or
 * builder dialog, and the entry is then removed. Without an entry, types 10, 11 and 12 show
 * HeCaiYunDialog variants for a watch, and any other case finishes at once. A FinishEvent
 * delivered on the main thread also closes the activity.
 */
package com.evdevan.xun.activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.HeCaiYunDialog;
import com.welderex.wear.Subscribe;
import com.welderex.wear.ToastUtil2;
import com.bralalor.client.R;
import com.evdevan.xun.beans.DialogSet;
import com.evdevan.xun.miCustomViews.dialog.BottomCountDownDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomNormalDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomNormalSpanDialog;
import com.evdevan.xun.miCustomViews.dialog.BottomSelectorDialog;
import com.evdevan.xun.miCustomViews.dialog.MiCustomDialog;
import com.evdevan.xun.utils.TimeUtil;

import org.greenrobot.eventbus.ThreadMode;

public class BlankActivity extends NormalAppCompatActivity {
    /**
     * Kept as a field because the builder dialog's right-click callback reads it after onCreate
     * has returned.
     */
    DialogSet dialogSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras default to key 0 and type 0, so with no entry under key 0 the activity
        // falls to the final finish.
        int key = getIntent().getIntExtra("key", 0);
        int dialogType = getIntent().getIntExtra("type", 0);
        String watchName = getIntent().getStringExtra("mWatchNickName");
        String watchId = getIntent().getStringExtra("watchEid");
        dialogSet = myApp.getSysDialogSets().get(key);
        if (null != dialogSet) {
            // A non-null left listener means a two-button dialog, and the type extra picks its
            // form.
            if (null!= dialogSet.leftListener) {
                if (dialogType == 1){
                    // Type 1: a countdown dialog using the set's texts and both listeners, with
                    // 6000 and 1000 passed to its constructor. It cannot be cancelled by back or
                    // by touching outside.
                    Dialog dialog = new BottomCountDownDialog(
                            this,
                            dialogSet.titile,
                            dialogSet.desc,
                            dialogSet.leftBtnStr,
                            dialogSet.leftListener,
                            dialogSet.rightBtnStr,
                            dialogSet.rightListener,6000,1000
                    );
                    // Every dialog here finishes the host on dismiss, so the empty activity never
                    // remains after its dialog closes.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }else if (dialogType == 2){
                    // Type 2 ignores the set's button texts and uses fixed string resources.
                    // setCancelable is not called here, so back can still dismiss it, which also
                    // finishes the host.
                    Dialog dialog = new BottomNormalDialog(
                            this,
                            dialogSet.titile,
                            dialogSet.desc,
                            getString(R.string.notice_app_hint_3),
                            getString(R.string.cancel),
                            dialogSet.leftListener,
                            getString(R.string.notice_app_vedeo_3),
                            dialogSet.rightListener
                    );

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }else {
                    Dialog dialog = new BottomNormalDialog(
                            this,
                            dialogSet.titile,
                            dialogSet.desc,
                            dialogSet.leftBtnStr,
                            dialogSet.leftListener,
                            dialogSet.rightBtnStr,
                            dialogSet.rightListener
                    );
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            } else {
                // With no left listener, a non-empty description selects the span dialog, which
                // also receives the set's gravity.
                if (dialogSet.description != null && dialogSet.description.length() >0) {
                    BottomNormalSpanDialog dialog;
                    dialog = new BottomNormalSpanDialog(this,
                            dialogSet.titile,
                            dialogSet.description,
                            dialogSet.leftBtnStr,
                            dialogSet.leftListener,
                            dialogSet.rightBtnStr,
                            dialogSet.rightListener,
                            dialogSet.mGravity
                    );
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // Otherwise it shows a one-button builder dialog. The text is centred only
                    // when mGravity equals Gravity.CENTER.
                    new MiCustomDialog.Builder(this)
                            .setType(BottomSelectorDialog.TYPE.TYPE_NOR)
                            .setOnlyBotton(true)
                            .setTitle(dialogSet.titile)
                            .setTvIsCenter(dialogSet.mGravity == Gravity.CENTER ? true: false)
                            .setTvContent(dialogSet.desc)
                            .setRightText(dialogSet.rightBtnStr)
                            .setTouchOutsideCancel(false)
                            .setClickListener(new MiCustomDialog.OnClickListener() {
                                @Override
                                public void onLeftClick() {
                                    finish();
                                }

                                @Override
                                public void onRightClick() {
                                    // The right listener is invoked with a null view, so listeners
                                    // stored in a DialogSet for this path must not use their view
                                    // argument.
                                    dialogSet.rightListener.onClick(null);
                                    finish();
                                }

                                @Override
                                public void onItemClick(Object obj) {

                                }
                            })
                            .create()
                            .show();
                }
            }
            // The entry is removed right after the dialog is shown, so the same key cannot reopen
            // it and the map stops holding its listeners.
            myApp.getSysDialogSets().remove(key);
        } else if (dialogType == 10) {
            // Type 10 builds the dialog from the watch id alone and skips the shared map.
            Dialog dialog = new HeCaiYunDialog(this, watchId);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Records the local timestamp when this dialog was shown, stored under watchId +
            // "hecaiyun_pop_time".
            myApp.setValue(watchId+"hecaiyun_pop_time", TimeUtil.getTimeStampLocal());
        } else if (dialogType == 11) {
            // Type 11 takes two listeners. The first shows a toast and then finishes, and the
            // second only finishes.
            Dialog dialog = new HeCaiYunDialog(
                    this,
                    watchId,
                    myApp,
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            ToastUtil2.showToast(BlankActivity.this, getString(R.string.cmcc_v2_dialog_2));
                            finish();
                        }
                    },
                    new DialogClickListener2() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }
            );
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (dialogType == 12) {
            // Type 12 needs a watch id and also passes the watch nickname. With no id, the host
            // finishes without showing anything.
            if (watchId != null) {
                Dialog dialog = new HeCaiYunDialog(
                        this,
                        watchName,
                        watchId,
                        new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }
                );
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                finish();
            }
        } else {
            // No stored set and no known type means there is nothing to show, so the host closes
            // at once.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * An empty marker type. Posting it closes this activity through onFinishActivityEvent.
     */
    public static class FinishEvent{

    }

    /**
     * Delivered on the main thread. It finishes the host whether or not its dialog is still
     * showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishActivityEvent(FinishEvent event){
        finish();
    }
}
