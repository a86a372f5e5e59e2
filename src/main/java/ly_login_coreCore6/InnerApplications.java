package ly_login_coreCore6;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.talletra.sdk.common.proxy.ProxyArrayList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the real application and the inner applications that a ProxyApplication adds: attaches
 * them to the real application's base context, routes the callbacks they register to the real
 * application, and forwards the application lifecycle to each of them.
 */
public class InnerApplications {
  private static Application application;
  private static final List<Application> applications = new ArrayList<>();

  /** Keeps the real application (from attachBaseContext). */
  public static void setRealApplication(Application app) {
    application = app;
  }

  /** Registers an inner application. */
  public static void add(Application app) {
    applications.add(app);
  }

  /** Attaches every inner application and routes its callbacks to the real one. */
  public static void attachAll() {
    for (Application app : applications) {
      try {
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, application.getBaseContext());
        route(app, Application.class, "mActivityLifecycleCallbacks", new ProxyArrayList<>(application));
        route(app, Application.class, "mAssistCallbacks", new ProxyArrayList<>(application));
        if (!route(app, Application.class, "mComponentCallbacks", new ProxyArrayList<>(application))) {
          Field controller = Application.class.getDeclaredField("mCallbacksController");
          controller.setAccessible(true);
          Object owner = controller.get(app);
          // The controller (API 31+) skips remove on an empty list, and a ProxyArrayList stays empty.
          route(owner, owner.getClass(), "mComponentCallbacks", new ProxyArrayList<Object>(application) {
            @Override
            public boolean isEmpty() {
              return false;
            }
          });
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static boolean route(Object owner, Class<?> type, String name, List<?> list)
      throws IllegalAccessException {
    try {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      field.set(owner, list);
      return true;
    } catch (NoSuchFieldException e) {
      return false;
    }
  }

  public static void onCreate() {
    for (Application app : applications) app.onCreate();
  }

  public static void onConfigurationChanged(Configuration newConfig) {
    for (Application app : applications) app.onConfigurationChanged(newConfig);
  }

  public static void onTrimMemory(int level) {
    for (Application app : applications) app.onTrimMemory(level);
  }

  public static void onTerminate() {
    for (Application app : applications) app.onTerminate();
  }

  public static void onLowMemory() {
    for (Application app : applications) app.onLowMemory();
  }
}
