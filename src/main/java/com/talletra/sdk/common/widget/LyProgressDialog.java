/*
 * Loading dialog that shows an animated image above a text line, which holds the description
 * passed to the constructor or, when none was given, a localized loading tip.
 */
package com.talletra.sdk.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletra.sdk.common.R;
import com.talletra.sdk.common.utils.LanguageTipsUtils;

public class LyProgressDialog extends Dialog {

  private String desc = null;

  public LyProgressDialog(Context context) {
    super(context, R.style.dialogStyle);
    this.context = context;
  }

  public LyProgressDialog(Context context, String desc) {
    super(context, R.style.dialogStyle);
    this.context = context;
    this.desc = desc;
  }

  private final Context context;

  public void autoClose(long autoClose) {
    // The handler binds to the calling thread's looper, so this must be called on a thread that
    // has one; dismiss then runs after autoClose milliseconds.
    final Handler handler = new Handler();
    handler.postDelayed(this::dismiss, autoClose);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ilong_progress);
    // Both branches fill the same view: a given desc here, or the localized tip below when desc is
    // null.
    if (desc != null) {
      TextView tv_loading_desc = findViewById(R.id.tv_loading_desc);
      tv_loading_desc.setText(desc);
    }
    ImageView mProgressView = findViewById(R.id.iv_loading);
    TextView tv_loading_desc = findViewById(R.id.tv_loading_desc);
    if (desc == null) tv_loading_desc.setText(LanguageTipsUtils.Companion.getTips_loading());
    // 加载 loading 动画
    Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading);
    // 设置插值器
    animation.setInterpolator(new LinearInterpolator());
    // 设置动画执行时间
    animation.setDuration(1000);
    // Plays with the linear interpolator and 1000 ms duration set above, which replace any that
    // the anim resource declares.
    mProgressView.startAnimation(animation);
  }
}
