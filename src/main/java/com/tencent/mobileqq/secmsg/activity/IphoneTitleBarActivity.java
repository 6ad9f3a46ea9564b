/*
 * Base activity that puts a custom title bar above the content: a left back button, a title, and a
 * right text or image button. Each setContentView installs the custom title layout and calls
 * initTitleBar, which finds the bar views once and wires the left button to the back listener.
 * Subclasses then change the text and buttons, show a spinning drawable beside the title with
 * showLoading and hideLoading, or hide the whole bar. onDestroy drops every view reference.
 */
package com.tencent.mobileqq.secmsg.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.mobileqq.secmsg.R;

import java.lang.reflect.Method;

import unnamed.BackClickListener;

public class IphoneTitleBarActivity extends BasePluginActivity
{
  public static final int TITLE_BAR_MODE = 1;
  protected static final String TAG = "IphoneTitleBarActivity";
  protected float density;
  private Drawable loadingDrawable;
  protected ViewGroup rootView;
  protected ImageView rightImageView;
  protected TextView leftTextView;
  private boolean rightSwitchEnabled;
  private Drawable[] savedCompoundDrawables;
  private int savedDrawablePadding;
  protected TextView hiddenView;
  protected TextView titleTextView;
  private View titleBarContainer = null;
  protected TextView rightTextView;
  protected TextView rightAltTextView;
  protected View.OnClickListener leftClickListener = new BackClickListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Must run before any setContentView call, because a window feature cannot be requested once
    // content has been added.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
  }

  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Feature 7 is Window.FEATURE_CUSTOM_TITLE, requested in onCreate; this installs the title
    // layout resource into it.
    getWindow().setFeatureInt(7, 2130903206);
    // Shows the bar again if hideTitleBar hid it before the content was replaced.
    if (this.titleBarContainer != null)
      this.titleBarContainer.setVisibility(View.VISIBLE);
    this.density = getResources().getDisplayMetrics().density;
    initTitleBar(getIntent());
  }

  @Override
  public void setContentView(View view)
  {
    this.density = getResources().getDisplayMetrics().density;
    super.setContentView(view);
    getWindow().setFeatureInt(7, 2130903206);
    if (this.titleBarContainer != null)
      this.titleBarContainer.setVisibility(View.VISIBLE);
    initTitleBar(getIntent());
  }

  protected void initTitleBar(Intent intent)
  {
    ((FrameLayout)findViewById(android.R.id.content)).setForeground(getResources().getDrawable(2130841809));
    // leftTextView serves as the initialized flag, so repeated setContentView calls do not look up
    // or rewire the views again. If the left button id is not found, the field stays null and the
    // lookup repeats on the next call.
    if (this.leftTextView == null)
    {
      this.rootView = ((ViewGroup)findViewById(2131297347));
      resetLayerType(this.rootView);
      initLeftButton();
      initTitleTextView();
      initRightViews();
      setLeftButtonFromIntent(intent);
    }
  }

  @Override
  public void setTitle(CharSequence title)
  {
    // With no title view, neither the bar text nor the window title changes.
    if ((this.titleTextView != null) && ((this.titleTextView instanceof TextView)))
    {
      this.titleTextView.setText(title);
      super.setTitle(title);
    }
  }

  public void setTitleWithSubtitle(CharSequence title, String activityTitle)
  {
    if ((this.titleTextView != null) && ((this.titleTextView instanceof TextView)))
    {
      this.titleTextView.setText(title);
      // The bar shows title while the window title is set to activityTitle, so the two can differ.
      super.setTitle(activityTitle);
    }
  }

  public String getTitleText()
  {
    String str = null;
    if ((this.titleTextView != null) && ((this.titleTextView instanceof TextView)))
    {
      CharSequence text = this.titleTextView.getText();
      if (text != null)
        str = text.toString();
    }
    return str;
  }

  public void setTitle(int resId)
  {
    setTitle(getString(resId));
  }

  protected View initLeftButton()
  {
    this.leftTextView = ((TextView)findViewById(2131297357));
    if ((this.leftTextView != null) && ((this.leftTextView instanceof TextView)))
    {
      this.leftTextView.setOnClickListener(this.leftClickListener);
      resetLayerType(this.leftTextView);
    }
    return this.leftTextView;
  }

  public void setLeftButtonFromIntent(Intent intent)
  {
    // Needs both the button and a non-null extras bundle; an intent without extras leaves the
    // button as the layout defines it.
    if ((this.leftTextView != null) && ((this.leftTextView instanceof TextView)) && (intent != null) && (intent.getExtras() != null))
    {
      if (this.hiddenView != null)
        this.hiddenView.setVisibility(View.GONE);
      // For example, an extra leftViewText of "Chats" labels the button Chats; without that key
      // the button reads the back string.
      String str = intent.getExtras().getString("leftViewText");
      if (str == null)
        str = getString(R.string.button_back);
      this.leftTextView.setText(str);
      this.leftTextView.setVisibility(View.VISIBLE);
    }
  }

  public void setLeftButtonText(int resId)
  {
    if ((this.leftTextView == null) || (!(this.leftTextView instanceof TextView)))
      return;
    if (this.hiddenView != null)
      this.hiddenView.setVisibility(View.GONE);
    String str = getString(resId);
    // An empty resource string also falls back to the back label.
    if ((str == null) || ("".equals(str)))
      str = getString(R.string.button_back);
    this.leftTextView.setText(str);
    this.leftTextView.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The result of onBackEvent is ignored, and the key event is still passed to super afterwards.
    if (keyCode == KeyEvent.KEYCODE_BACK)
      onBackEvent();
    return super.onKeyDown(keyCode, event);
  }

  public boolean onBackEvent()
  {
    // Finishes the activity; subclasses can override this to change what the back button and back
    // key do.
    finish();
    return false;
  }

  protected View initTitleTextView()
  {
    this.titleTextView = ((TextView)findViewById(2131297348));
    return this.titleTextView;
  }

  protected View initRightViews()
  {
    this.rightTextView = ((TextView)findViewById(2131297360));
    this.rightImageView = ((ImageView)findViewById(2131297361));
    // The image view's layer type is reset only when the text view was found.
    if (this.rightTextView != null)
    {
      resetLayerType(this.rightTextView);
      resetLayerType(this.rightImageView);
    }
    return this.rightTextView;
  }

  protected void configureRightButton(int textResId, View.OnClickListener listener)
  {
  }

  public void setRightButton(int textResId, View.OnClickListener listener)
  {
    // After this, switchRightView has no effect, so the alternate right view cannot replace this
    // button.
    this.rightSwitchEnabled = false;
    // Requires initRightViews to have found the right text view; otherwise this throws
    // NullPointerException.
    this.rightTextView.setVisibility(View.VISIBLE);
    this.rightTextView.setText(getResources().getText(textResId));
    this.rightTextView.setEnabled(true);
    // A null listener keeps whatever click listener the view already had.
    if (listener != null)
      this.rightTextView.setOnClickListener(listener);
  }

  protected void switchRightView(boolean showAlt)
  {
    // Does nothing unless an alternate view exists and switching is enabled.
    if ((this.rightAltTextView == null) || (!this.rightSwitchEnabled))
      return;
    if (showAlt)
    {
      this.rightTextView.setVisibility(View.GONE);
      this.rightAltTextView.setVisibility(View.VISIBLE);
      return;
    }
    this.rightTextView.setVisibility(View.VISIBLE);
    this.rightAltTextView.setVisibility(View.GONE);
  }

  // Calls setLayerType(0, null) reflectively so it also compiles against old SDKs
  public static void resetLayerType(View view)
  {
    // setLayerType exists from API 11; the argument 0 is LAYER_TYPE_NONE, so the view stops using
    // a hardware or software layer.
    if ((view != null) && (Build.VERSION.SDK_INT > 10))
    {
      try
      {
        Method method = view.getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
        Object[] args = new Object[2];
        args[0] = Integer.valueOf(0);
        args[1] = null;
        method.invoke(view, args);
      }
      catch (Exception ignored)
      {
      }
    }
  }

  protected String getTitleTextOrDefault()
  {
    String str;
    // Null or empty title text yields the back label, the same string the left button shows by
    // default.
    if ((this.titleTextView == null) || (this.titleTextView.getText() == null) || (this.titleTextView.getText().length() == 0))
      str = getString(R.string.button_back);
    else
      str = this.titleTextView.getText().toString();
    return str;
  }

  @TargetApi(11)
  public void fixLayerTypeOnApi16()
  {
    // Acts only on API 16; rootView must already be set by initTitleBar, or this throws.
    if (Build.VERSION.SDK_INT == 16)
      this.rootView.setLayerType(0, null);
  }

  protected boolean showLoading()
  {
    boolean bool;
    // A non-null loadingDrawable marks the spinner as showing, so a second call returns false and
    // keeps the first saved drawables.
    if (this.loadingDrawable == null)
    {
      this.loadingDrawable = getResources().getDrawable(R.drawable.common_loading6);
      // The title's current drawables and padding are saved so hideLoading can restore them
      // exactly.
      this.savedCompoundDrawables = this.titleTextView.getCompoundDrawables();
      this.savedDrawablePadding = this.titleTextView.getCompoundDrawablePadding();
      this.titleTextView.setCompoundDrawablePadding(10);
      Drawable[] drawables = this.savedCompoundDrawables;
      // Only the left slot (index 0) is replaced; the top, right and bottom drawables stay.
      this.titleTextView.setCompoundDrawablesWithIntrinsicBounds(this.loadingDrawable, drawables[1], drawables[2], drawables[3]);
      ((Animatable)this.loadingDrawable).start();
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  public boolean hideLoading()
  {
    boolean bool;
    // Returns false when no spinner is showing and leaves the title untouched.
    if (this.loadingDrawable != null)
    {
      ((Animatable)this.loadingDrawable).stop();
      // Clearing the field lets the next showLoading save fresh drawables.
      this.loadingDrawable = null;
      this.titleTextView.setCompoundDrawablePadding(this.savedDrawablePadding);
      Drawable[] drawables = this.savedCompoundDrawables;
      this.titleTextView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }

  public void hideTitleBar()
  {
    try
    {
      // Hides the parent of the bar's root view and keeps a reference so the next setContentView
      // can show it again; any failure, such as the view not existing, is swallowed.
      this.titleBarContainer = ((View)findViewById(2131297347).getParent());
      this.titleBarContainer.setVisibility(View.GONE);
    }
    catch (Throwable ignored)
    {
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Dropping the view references lets the views be collected once the activity is destroyed;
    // later calls that use them will find null.
    this.leftTextView = null;
    this.hiddenView = null;
    this.titleTextView = null;
    this.rightTextView = null;
    this.rightAltTextView = null;
    this.rightImageView = null;
    this.rootView = null;
    this.titleBarContainer = null;
  }
}
