package com.talletra.sdk.common.proxy;

import android.app.Application;

import ly_login_coreCore6.InnerApplications;

public class AppConfig {
  /** 装载内部包需要的自己继承application 的类 */
  public void add(Application application) {
    // Passes application on to InnerApplications; ProxyApplication calls this from
    // attachBaseContext.
    InnerApplications.add(application);
  }
}
