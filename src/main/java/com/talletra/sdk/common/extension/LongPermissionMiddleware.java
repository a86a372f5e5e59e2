/*
 * Receives a permission request's code, requested permissions and grant results.
 */
package com.talletra.sdk.common.extension;

public interface LongPermissionMiddleware {
  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
