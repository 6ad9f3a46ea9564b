// Stand-in for the host app's friend picker: the user enters a friend's account; it returns "result_set", a list of one ResultRecord
// with the friend's nickname from the host's friend list (SecMsgHostReceiver.friends), if there is one.
package com.tencent.mobileqq.activity.selectmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cooperation.secmsg.SecMsgHostReceiver;

import java.util.ArrayList;

public class SelectMemberActivity extends Activity {
    public static class ResultRecord implements Parcelable {
        public String uin;
        public String name;

        public ResultRecord(String uin, String name) {
            this.uin = uin;
            this.name = name;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
            out.writeString(uin);
            out.writeString(name);
        }

        public static final Creator<ResultRecord> CREATOR = new Creator<ResultRecord>() {
            public ResultRecord createFromParcel(Parcel in) {
                return new ResultRecord(in.readString(), in.readString());
            }

            public ResultRecord[] newArray(int size) {
                return new ResultRecord[size];
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText uin = new EditText(this);
        uin.setHint("Friend's account number");
        uin.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            String s = uin.getText().toString().trim();
            if (TextUtils.isEmpty(s))
                return;
            ArrayList<ResultRecord> result = new ArrayList<>();
            result.add(new ResultRecord(s, SecMsgHostReceiver.friends.get(s)));
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("result_set", result));
            finish();
        });
        root.addView(uin);
        root.addView(ok);
        setContentView(root);
    }
}
