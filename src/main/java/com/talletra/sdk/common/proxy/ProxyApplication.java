package com.talletra.sdk.common.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import ly_login_coreCore6.sydaTec_2;

/**
 * 代理 Application
 */
public abstract class ProxyApplication extends Application {
  public abstract void addApplications(AppConfig appConfig);

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs after super so the base context is attached before sydaTec_2 receives this.
    sydaTec_2.quadaRex(this);
    // Subclasses register their applications here, between the two sydaTec_2 calls;
    // keep this order.
    addApplications(new AppConfig());
    sydaTec_2.sydaTec();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Each lifecycle callback calls super first, then forwards to sydaTec_2.
    sydaTec_2.sydaTec(newConfig);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    sydaTec_2.quadaRex();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    sydaTec_2.sydaTec(level);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    sydaTec_2.ly_login_coreCore5();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    sydaTec_2.lorvaTia();
  }
}
