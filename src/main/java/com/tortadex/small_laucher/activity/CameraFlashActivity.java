/*
 * Turns the camera flash on as a torch while the activity is visible. onStart opens the camera and
 * sets torch mode, and onStop turns the flash off and releases the camera, so the camera is held
 * for the whole visible span and the two calls must stay paired.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Bundle;

public class CameraFlashActivity extends Activity {
	private Parameters parameters = null;
	private Camera camera = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		openCameraFlash();
	}

	@Override
	protected void onStop() {
		super.onStop();
		closeCameraFlash();
	}

	public void openCameraFlash(){
		camera = Camera.open();  
	    parameters = camera.getParameters();  
	    parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);  
	    camera.setParameters(parameters); 
	}

	public void closeCameraFlash(){
		// Both fields are set only once openCameraFlash gets past getParameters, so the shutdown
		// is skipped when opening failed early.
		if(parameters != null && camera != null){
	    	parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
	    	camera.setParameters(parameters);
	    	camera.release();
		}
	}
}
