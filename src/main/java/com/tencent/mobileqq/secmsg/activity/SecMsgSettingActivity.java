/*
 * Settings screen with a single switch that turns secret-message notifications on or off. The
 * switch starts from the manager's isEnabled state. Each toggle sends the new state through the
 * base class's handler and reports the click. A SecMsgSettingObserver is registered for the
 * screen's lifetime and reaches the switch through getSwitchItem.
 */
package com.tencent.mobileqq.secmsg.activity;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.tencent.mobileqq.secmsg.R;
import com.tencent.mobileqq.secmsg.SecMsgRuntime;
import com.tencent.mobileqq.secmsg.manager.SecMsgManager;
import com.tencent.mobileqq.secmsg.sso.SecMsgObserver;
import com.tencent.mobileqq.secmsg.util.SecMsgUtil;
import com.tencent.mobileqq.widget.FormSwitchItem;

import unnamed.SecMsgSettingObserver;

public class SecMsgSettingActivity extends SecMsgBaseActivity
  implements CompoundButton.OnCheckedChangeListener
{
  private SecMsgObserver observer = new SecMsgSettingObserver(this);
  private FormSwitchItem switchItem;

  // Accessor used by the settings observer.
  public static FormSwitchItem getSwitchItem(SecMsgSettingActivity activity)
  {
    return activity.switchItem;
  }

  /**
   * The title comes from the pref_assistant string.
   */
  @Override
  protected String getTitleTextOrDefault()
  {
    return super.getString(R.string.pref_assistant);
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The new state goes to the server through the business handler, if there is one, and is then
    // reported as on or off.
    if (this.handler != null)
      this.handler.requestEnableSecMsg(isChecked, SecMsgUtil.generateSeq());
    SecMsgManager manager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
    if (manager != null)
    {
      // The switch state is reported as "on" or "off" under the "clk_switch" key.
      manager.reportAnonymousMsg("clk_switch", null, null, isChecked ? "on" : "off", null);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.qvip_sec_msg_setting);
    super.setTitle(R.string.qvip_secmsg_title_setting);
    super.setLeftButtonText(R.string.button_back);
    this.switchItem = ((FormSwitchItem)super.findViewById(R.id.qq_sec_msg_notify));
    SecMsgManager manager = (SecMsgManager)this.runtime.getManager(SecMsgRuntime.MANAGER_SEC_MSG);
    this.switchItem.setText(getResources().getText(R.string.qvip_secmsg_setting_notify));
    // Setting the state before attaching the listener keeps this initial value from sending a
    // request or a report.
    if (manager != null)
      this.switchItem.setChecked(manager.isEnabled());
    this.switchItem.setOnCheckedChangeListener(this);
    super.addObserver(this.observer);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    super.removeObserver(this.observer);
    if (this.switchItem != null)
    {
      // Detaching the listener keeps a late state change from calling onCheckedChanged after
      // destruction.
      this.switchItem.setOnCheckedChangeListener(null);
      this.switchItem = null;
    }
  }
}
