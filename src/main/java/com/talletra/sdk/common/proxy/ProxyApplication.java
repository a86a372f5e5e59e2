package com.talletra.sdk.common.proxy;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import ly_login_coreCore6.InnerApplications;

/**
 * 代理 Application
 */
public abstract class ProxyApplication extends Application {
  public abstract void addApplications(AppConfig appConfig);

  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs after super so the base context is attached before InnerApplications receives this.
    InnerApplications.setRealApplication(this);
    // Subclasses register their applications here, between the two InnerApplications calls;
    // keep this order.
    addApplications(new AppConfig());
    InnerApplications.attachAll();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Each lifecycle callback calls super first, then forwards to InnerApplications.
    InnerApplications.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    InnerApplications.onCreate();
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    InnerApplications.onTrimMemory(level);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
    InnerApplications.onTerminate();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    InnerApplications.onLowMemory();
  }
}
