/*
 * Headless fragment that passes its host activity's resume, pause and permission-result callbacks
 * to the matching static Gamer methods, each after the framework's own handling.
 */
package com.velteria.unity3d;

import android.app.Fragment;

import com.weltazo.tool.Gamer;

public class ReportFragment extends Fragment {
	@Override
	public void onResume() {
		super.onResume();
		Gamer.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		Gamer.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Gamer.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
