/*
 * Stands in as a list whose add and remove forward Application callback objects to the stored
 * application's register or unregister calls instead of storing them, so the list itself stays
 * empty and both methods return true whatever the argument.
 */
package com.talletra.sdk.common.proxy;

import android.app.Application;
import android.content.ComponentCallbacks;

import java.util.ArrayList;

public class ProxyArrayList<E> extends ArrayList<E> {

  /**
   * Static, so each new instance replaces the application used by every instance.
   */
  public static Application application;

  public ProxyArrayList(Application application) {
    ProxyArrayList.application = application;
  }

  @Override
  public boolean add(E e) {

    // Checked in this order: an object implementing several of these interfaces is registered only
    // under the first that matches, and objects matching none are ignored.
    if (e instanceof Application.ActivityLifecycleCallbacks) {
      application.registerActivityLifecycleCallbacks(
          (Application.ActivityLifecycleCallbacks) e);
    } else if (e instanceof ComponentCallbacks) {
      application.registerComponentCallbacks((ComponentCallbacks) e);
    } else if (e instanceof Application.OnProvideAssistDataListener) {
      application.registerOnProvideAssistDataListener(
          (Application.OnProvideAssistDataListener) e);
    }

    return true;
  }

  @Override
  public boolean remove(Object e) {

    if (e instanceof Application.ActivityLifecycleCallbacks) {

      application.unregisterActivityLifecycleCallbacks(
          (Application.ActivityLifecycleCallbacks) e);
    } else if (e instanceof ComponentCallbacks) {
      application.unregisterComponentCallbacks((ComponentCallbacks) e);
    } else if (e instanceof Application.OnProvideAssistDataListener) {
      application.unregisterOnProvideAssistDataListener(
          (Application.OnProvideAssistDataListener) e);
    }
    return true;
  }
}
