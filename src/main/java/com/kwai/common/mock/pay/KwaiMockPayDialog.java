/*
 * Builds, entirely in code, a fixed-width mock payment dialog that shows a PayModel's product
 * name, id and coin name and lets a tester pick an outcome. The constructor stores the model and
 * sets the window flags. onCreate then builds the view tree through getContentView, which uses
 * getButton for the three outcome buttons and getAssetsBitmap for the close icon. Each outcome
 * view carries one of the TAG_ constants and passes its click to the single listener set through
 * setOnClickListener, so the caller tells confirm, fail and cancel apart by the clicked view's
 * tag. A separate button opens a second dialog that lists the whole PayModel.
 */
package com.kwai.common.mock.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.GlobalData;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.utils.KwaiUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Mock支付Dialog
 */
public class KwaiMockPayDialog extends Dialog {
  /**
   * Tag values the listener reads back from the clicked view; TAG_CANCEL is shared by the close
   * icon and the cancel button, so both report the same outcome.
   */
  public final static String TAG_CANCEL = "cancel";
  public final static String TAG_FAIL = "fail";
  public final static String TAG_CONFIRM = "confirm";
  private PayModel mPayModel;
  /**
   * Only receiver of outcome clicks; it may stay null, in which case a click just dismisses the
   * dialog.
   */
  private View.OnClickListener mListener;
  /**
   * Content width in pixels, fixed at 280dp in the constructor and applied in onCreate.
   */
  private int width;

  public KwaiMockPayDialog(Context context, PayModel payModel) {
    super(context);
    this.mPayModel = payModel;
    // FLAG_NOT_FOCUSABLE keeps the dialog window from taking input focus.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setCanceledOnTouchOutside(true);
    setCancelable(true);
    width = KwaiUtil.dp2px(280);
  }

  /**
   * 获取 assets 里的静态资源图片
   */
  public static Bitmap getAssetsBitmap(String name) {
    Bitmap bitmap = null;
    InputStream inputStream = null;
    // Returns null when the assets cannot open or decode the named file; the finally block closes
    // the stream whether or not decoding succeeded.
    try {
      AssetManager assets = GlobalData.getContext().getAssets();
      inputStream = assets.open(name);
      bitmap = BitmapFactory.decodeStream(inputStream);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * Creates a full outcome button filled with the given color string; a click dismisses the dialog
   * first and then hands the button, with its tag, to the listener.
   */
  private Button getButton(String text, String colorRes, String tag) {
    Button button = new Button(getContext());
    button.setTextSize(14);
    button.setText(text);
    button.setBackgroundColor(Color.parseColor(colorRes));
    button.setTextColor(Color.WHITE);
    button.setGravity(Gravity.CENTER);
    button.setTag(tag);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
        if (mListener != null) {
          mListener.onClick(v);
        }
      }
    });
    return button;
  }

  /**
   * 创建内容布局
   */
  private View getContentView() {
    int padding16, iconSize;
    LinearLayout contentView = new LinearLayout(getContext());
    contentView.setOrientation(LinearLayout.VERTICAL);
    contentView.setBackgroundColor(Color.WHITE);
    contentView.setGravity(Gravity.CENTER_HORIZONTAL);
    padding16 = KwaiUtil.dp2px(16);
    contentView.setPadding(padding16, padding16, padding16, padding16);

    // A 24dp square used for the close icon and as the height of the spacer beside it.
    iconSize = KwaiUtil.dp2px(24);
    /** 关闭按钮 */
    LinearLayout titleContainerView = new LinearLayout(getContext());
    titleContainerView.setOrientation(LinearLayout.HORIZONTAL);
    View emptyView = new View(getContext());
    // Zero width with weight 1 makes the spacer take all free space in the row, which pushes the
    // close icon to the right end.
    LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(0, iconSize, 1);
    titleContainerView.addView(emptyView, emptyParams);

    ImageView logoView = new ImageView(getContext());
    LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
        iconSize, iconSize);
    logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    // If the asset is missing the icon shows no image but stays clickable.
    Bitmap cancelBitmap = getAssetsBitmap("allin_mock_close.png");
    if (cancelBitmap != null) {
      logoView.setImageBitmap(cancelBitmap);
    }
    logoView.setTag(TAG_CANCEL);
    logoView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Unlike the outcome buttons, the close icon notifies the listener before it dismisses.
        if (mListener != null) {
          mListener.onClick(v);
        }
        dismiss();
      }
    });
    titleContainerView.addView(logoView, logoParams);
    contentView.addView(titleContainerView, new LinearLayout.LayoutParams(-1, -2));
    /** 标题 */
    TextView titleView = new TextView(getContext());
    titleView.setText("Mock支付");
    titleView.setGravity(Gravity.CENTER);
    titleView.setTextSize(18);
    titleView.setTextColor(Color.parseColor("#333333"));
    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-2, -2);
    // A negative top margin of 16dp lifts the title up so it overlaps the 24dp close-icon row
    // instead of sitting below it.
    titleParams.setMargins(0, -KwaiUtil.dp2px(16), 0, 0);
    contentView.addView(titleView, titleParams);

    /** 设置商品信息 */
    TextView descView = new TextView(getContext());
    descView.setTextColor(Color.parseColor("#333333"));
    descView.setVerticalScrollBarEnabled(true);
    // Product text is capped at 60dp high, and the scrolling movement method lets longer text
    // scroll inside that height.
    descView.setMaxHeight(KwaiUtil.dp2px(60));
    descView.setMovementMethod(ScrollingMovementMethod.getInstance());
    descView.setText("商品名称:" + mPayModel.getProductName() + "\n"
        + "商品ID:" + mPayModel.getProductId() + "\n"
        + "币种:" + mPayModel.getCoinName());
    contentView.addView(descView);

    Button checkButtonView = new Button(getContext());
    checkButtonView.setTextSize(14);
    checkButtonView.setText("点击此处查看传参");
    // In #AARRGGBB form this is the same green as the text with 0x40 alpha, which gives a faint
    // tinted background.
    checkButtonView.setBackgroundColor(Color.parseColor("#4017D264"));
    checkButtonView.setTextColor(Color.parseColor("#17D264"));
    checkButtonView.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    int top10 = KwaiUtil.dp2px(10);
    checkParams.setMargins(0, top10, 0, 0);
    contentView.addView(checkButtonView, checkParams);

    checkButtonView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each click builds a new untitled dialog whose only content is the scrollable toString
        // output of the PayModel.
        final Dialog dialog = new Dialog(getContext());
        TextView view = new TextView(getContext());
        view.setVerticalScrollBarEnabled(true);
        view.setMovementMethod(ScrollingMovementMethod.getInstance());
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(view);
        view.setBackgroundColor(Color.WHITE);
        view.setTextColor(Color.parseColor("#FF333333"));
        view.setText(mPayModel.toString());
        dialog.setContentView(view);
        dialog.show();
      }
    });

    /** 按钮容器布局 */
    LinearLayout buttonContainerView = new LinearLayout(getContext());
    buttonContainerView.setOrientation(LinearLayout.VERTICAL);
    buttonContainerView.setBackgroundColor(Color.parseColor("#EDEDED"));
    int dp30 = KwaiUtil.dp2px(30);
    int dp10 = KwaiUtil.dp2px(10);
    buttonContainerView.setPadding(dp30, dp10, dp30, dp10);
    /** 按钮 */
    Button confirmButton = getButton("确认支付", "#17D264", TAG_CONFIRM);
    Button failButton = getButton("支付失败", "#AEAEAE", TAG_FAIL);
    Button cancelButton = getButton("取消调用", "#AEAEAE", TAG_CANCEL);
    int dp36 = KwaiUtil.dp2px(36);
    buttonContainerView.addView(confirmButton, new LinearLayout.LayoutParams(-1, dp36));
    LinearLayout.LayoutParams failparams = new LinearLayout.LayoutParams(-1, dp36);
    failparams.setMargins(0, KwaiUtil.dp2px(20), 0, 0);
    buttonContainerView.addView(failButton, failparams);
    LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-1, dp36);
    cancelParams.setMargins(0, KwaiUtil.dp2px(20), 0, 0);
    buttonContainerView.addView(cancelButton, cancelParams);

    LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
    containerParams.setMargins(0, KwaiUtil.dp2px(10), 0, 0);
    contentView.addView(buttonContainerView, containerParams);
    return contentView;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a model there is nothing to show, so the dialog dismisses itself before any content
    // is set.
    if (mPayModel == null) {
      dismiss();
      return;
    }
    // The width chosen in the constructor is applied here, and the height wraps the content.
    setContentView(getContentView(), new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Replaces any earlier listener; clicks read the field when they happen, so setting it after
   * show still takes effect.
   */
  public void setOnClickListener(View.OnClickListener listener) {
    mListener = listener;
  }
}
