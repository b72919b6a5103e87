/*
 * Shows the members of one watch's family as a five-column grid and offers to clear messages.
 * onCreate first binds the views, then reads the watch id from the Intent, resolves the watch and
 * its family through the current user, loads the watch's saved device contacts and turns each
 * family member into a GeneralMember, and only then builds the adapter over that list. A tap on
 * any grid cell opens DeviceQrActivity for the same watch. The delete button asks for confirmation
 * and then posts a ConnectEvent on the "connect" bus. The member list is filled once here and not
 * rebuilt in onResume.
 */
package com.evdevan.xun.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welderex.wear.DialogClickListener2;
import com.welderex.wear.ItemClickListener2;
import com.bralalor.client.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.evdevan.xun.BralalorApp;
import com.evdevan.xun.LiveDataBus.ConnectEvent;
import com.evdevan.xun.adapter.GroupMemberAdapter;
import com.evdevan.xun.beans.FamilyData;
import com.evdevan.xun.beans.GeneralMember;
import com.evdevan.xun.beans.MemberUserData;
import com.evdevan.xun.beans.PhoneNumber;
import com.evdevan.xun.beans.WatchData;
import com.evdevan.xun.utils.BaiDuStatCollect;
import com.evdevan.xun.utils.CloudBridgeUtil;
import com.evdevan.xun.utils.DialogUtil;

import java.util.ArrayList;

public class AddGroupMemberActivity  extends NormalActivity {
    private BralalorApp app;
    private ImageView backButton;
    private WatchData watchData;
    private String watchId;
    /**
     * Filled by buildMemberList before the adapter is created; the adapter is given this same list
     * object.
     */
    private ArrayList members = new ArrayList();
    /**
     * Contacts parsed from the JSON stored for this watch; handed to the app when matching each
     * family member to a phone entry.
     */
    private ArrayList deviceContacts;
    private GroupMemberAdapter adapter;
    private RecyclerView recyclerView;
    private TextView titleView;
    private FamilyData family;
    private TextView deleteAllButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group_member);
        app = (BralalorApp)this.getApplication();
        // Order matters: initClickListeners finds recyclerView, which initRecyclerView configures,
        // and loadWatchData fills members before the adapter is built over them.
        initClickListeners();
        loadWatchData();
        initRecyclerView();
    }

    private void loadDeviceContacts() {
        // Contacts are stored per watch under the watch id followed by "device_contact"; a missing
        // key yields null, which is passed to the parser as is.
        String jsonStr = myApp.getStringValue(watchId+"device_contact",null);
        deviceContacts = CloudBridgeUtil.parseContactListFromJsonStr(jsonStr);
    }

    private void initRecyclerView() {
        adapter = new GroupMemberAdapter(AddGroupMemberActivity.this,members);
        // Five cells per row.
        GridLayoutManager layoutManager= new GridLayoutManager(this,5);//每行5个item
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener2() {
            @Override
            public void onItemClick(View v, int position) {
                // Records a statistics event with id 2 before navigating.
                BaiDuStatCollect.onBaiDuStatHandlerById(
                        AddGroupMemberActivity.this,
                        2);
                //进入设备二维码页面，携带手表eid
                Intent intent = new Intent(AddGroupMemberActivity.this, DeviceQrActivity.class);
                // The tapped position is not used, so every cell leads to the same QR page for
                // this watch.
                intent.putExtra("watch_id", watchId);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });
    }


    private void loadWatchData() {
        watchId = getIntent().getStringExtra("watch_id");
        // The watch is looked up by the "watch_id" extra, and the family by that watch's family
        // id; both are needed before the contacts and member list can be built.
        watchData = app.getCurUser().queryWatchDataByEid(watchId);
        family = app.getCurUser().queryFamilyByGid(watchData.getFamilyId());
        loadDeviceContacts();
        buildMemberList();
    }

    private void initClickListeners() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.group_member);

        recyclerView = (RecyclerView) findViewById(R.id.group_member_recyclerview);

        deleteAllButton = findViewById(R.id.tv_delete_all_message);
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出确认框
                DialogUtil.CustomALertDialog(AddGroupMemberActivity.this,

                        //Dialog内容中的前部分内容
                        getString(R.string.delete_all_message),
                        //Dialog内容中的后部分内容
                        getString(R.string.clear_message_text),
                        new DialogClickListener2() {
                            // Left empty, so pressing cancel runs no code of this screen.
                            @Override
                            public void onClick(View v) {

                            }
                        },
                        //Dialog底部的取消按钮上显示的文字
                        getString(R.string.cancel),
                        //Dialog底部的确认按钮的点击事件：清空消息
                        new DialogClickListener2() {
                            @Override
                            public void onClick(View v) {

                                // Confirming only posts a ConnectEvent carrying an action string
                                // on the "connect" channel through LiveEventBus, in posting order;
                                // this screen clears nothing itself.
                                LiveEventBus.get("connect")
                                        .postOrderly(new ConnectEvent(
                                                "com.bralalor.client.action.clear.message2"));

                            }
                        },
                        //Dialog底部的确认按钮上显示的文字
                        getString(R.string.confirm)
                ).show();

            }
        });


    }



    /**
     * Converts each MemberUserData of the family into one GeneralMember, in family order. A member
     * with a matching phone entry among the device contacts copies that entry's ids, numbers,
     * ring, avatar, relation number and weight and gets type 0. A member without one gets only a
     * nickname and attri 1000.
     */
    private void buildMemberList() {

        for (MemberUserData member : family.memberList) {
            PhoneNumber phys = app.getPhoneNumberFromMemmberUser(member,deviceContacts);
            GeneralMember geneM = new GeneralMember();
            if (phys != null) {
                geneM.eid = phys.userEid;
                geneM.gid = phys.userGid;
                geneM.contactId = phys.id;
                geneM.cellnum = phys.number;
                geneM.subnum = phys.subNumber;
                geneM.nickname = phys.nickname;
                geneM.ring = phys.ring;
                geneM.avatar = phys.avatar;
                geneM.attri = phys.attri;
                geneM.type = 0;
                geneM.weight = phys.weight;

                // Only fills the nickname when the copied one is null or empty.
                fillNicknameFromAttri(geneM,phys);


            } else {
                // Without a contact entry, the name is the member's relation to this watch,
                // falling back to the member's own nickname when that is null or empty.
                geneM.nickname = member.getRelation(watchId);

                if (TextUtils.isEmpty(geneM.nickname)) {
                    geneM.nickname = member.getNickname();
                }
                geneM.attri = 1000;
            }

            // The head path is kept only when present and at least 32 characters long; a
            // 20-character path, for example, leaves headpath unset.
            if (member.getHeadPath() != null && member.getHeadPath().length()
                    >= 32) {
                geneM.headpath = member.getHeadPath();
            }


            members.add(geneM);
        }




    }

    //昵称为空时，根据关系编号设置昵称
    private void fillNicknameFromAttri(GeneralMember geneM, PhoneNumber phys) {

        // A non-empty nickname wins. For example, nickname "Mum" with attri 3 stays "Mum", while
        // an empty nickname with attri 3 becomes the relation_3 string.
        if (geneM.nickname != null && geneM.nickname.length() > 0) {
            return;
        }
        // Relation numbers 0 through 23 each map to the string resource with the same number.
        if (phys.attri == 0) {
            geneM.nickname = getString(R.string.relation_0);
        } else if (phys.attri == 1) {
            geneM.nickname = getString(R.string.relation_1);
        } else if (phys.attri == 2) {
            geneM.nickname = getString(R.string.relation_2);
        } else if (phys.attri == 3) {
            geneM.nickname = getString(R.string.relation_3);
        } else if (phys.attri == 4) {
            geneM.nickname = getString(R.string.relation_4);
        }else if (phys.attri == 5) {
            geneM.nickname = getString(R.string.relation_5);
        }else if (phys.attri == 6) {
            geneM.nickname = getString(R.string.relation_6);
        }else if (phys.attri == 7) {
            geneM.nickname = getString(R.string.relation_7);
        }else if (phys.attri == 8) {
            geneM.nickname = getString(R.string.relation_8);
        }else if (phys.attri == 9) {
            geneM.nickname = getString(R.string.relation_9);
        }else if (phys.attri == 10) {
            geneM.nickname = getString(R.string.relation_10);
        }else if (phys.attri == 11) {
            geneM.nickname = getString(R.string.relation_11);
        }else if (phys.attri == 12) {
            geneM.nickname = getString(R.string.relation_12);
        }else if (phys.attri == 13) {
            geneM.nickname = getString(R.string.relation_13);
        }else if (phys.attri == 14) {
            geneM.nickname = getString(R.string.relation_14);
        }else if (phys.attri == 15) {
            geneM.nickname = getString(R.string.relation_15);
        }else if (phys.attri == 16) {
            geneM.nickname = getString(R.string.relation_16);
        }else if (phys.attri == 17) {
            geneM.nickname = getString(R.string.relation_17);
        }else if (phys.attri == 18) {
            geneM.nickname = getString(R.string.relation_18);
        }else if (phys.attri == 19) {
            geneM.nickname = getString(R.string.relation_19);
        }else if (phys.attri == 20) {
            geneM.nickname = getString(R.string.relation_20);
        }else if (phys.attri == 21) {
            geneM.nickname = getString(R.string.relation_21);
        }else if (phys.attri == 22) {
            geneM.nickname = getString(R.string.relation_22);
        }else if (phys.attri == 23) {
            geneM.nickname = getString(R.string.relation_23);
        }
    
        else {
            // For any other attri the contact's own nickname is used when it is not null.
            if (phys.nickname != null) {
                geneM.nickname = phys.nickname;
            }
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
    }

}
