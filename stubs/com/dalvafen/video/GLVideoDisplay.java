// Stand-in for the camera vendor's GL video view (a renderer, not served): a plain View that draws
// nothing. Each call is recorded in calls with its arguments, getters return what their setters
// stored, and the listeners are kept so that a run can raise the view's callbacks.
package com.dalvafen.video;

import android.content.Context;
import android.view.View;

import com.dalvafen.listener.AnimationEndListener;
import com.dalvafen.listener.ConnectStatusListener;
import com.dalvafen.listener.DestoryListener;
import com.dalvafen.listener.GLVideoSurfaceCreateListener;
import com.dalvafen.listener.GestureListener;
import com.dalvafen.listener.OnVideoTextureComeListener;
import com.dalvafen.listener.SensorListener;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GLVideoDisplay extends View
{
	/** The render object: its own listeners and the calls on the parametric model. */
	public class Render
	{
		public long mParametricManager = 1;
		public OnVideoTextureComeListener mOnVideoTextureComeListener;
		public ConnectStatusListener mConnectStatusListener;
		private float[] position = new float[3];

		public int GetVideoIndex(long manager) { return videoIndex; }

		public float[] GetObjectPosition(long manager, int type, boolean isTexture, int window)
		{
			record("GetObjectPosition", type, isTexture, window);
			return position.clone();
		}

		public void ResetPosition(long manager, boolean isTexture, int window)
		{
			record("ResetPosition", isTexture, window);
			position = new float[3];
		}

		public void EnableGrid(long manager, boolean enable) { record("EnableGrid", enable); }
		public void HemisphereUnwind(long manager) { record("HemisphereUnwind"); }
		public void HemisphereWind(long manager) { record("HemisphereWind"); }
		public void CylinderUnwind(long manager) { record("CylinderUnwind"); }
		public void CylinderWind(long manager) { record("CylinderWind"); }
	}

	public final List<List<Object>> calls = new CopyOnWriteArrayList<>();
	public final Render mRender = new Render();
	public String msg;
	public AnimationEndListener mAnimationEndListener;
	public SensorListener mSensorListener;
	public DestoryListener mDestoryListener;
	public GestureListener mGestureListener;
	public GLVideoSurfaceCreateListener mGLVideoSurfaceCreateListener;
	private int videoIndex, page, allPage = 1, mode, splitMode;

	public GLVideoDisplay(Context context)
	{
		super(context);
	}

	private void record(Object... call)
	{
		calls.add(Arrays.asList(call));
	}

	public void SetDestoryListener(DestoryListener l) { mDestoryListener = l; }
	public void SetGestureListener(GestureListener l) { mGestureListener = l; }
	public void SetGLVideoSurfaceCreateListener(GLVideoSurfaceCreateListener l) { mGLVideoSurfaceCreateListener = l; }

	public void SwitchPanoramaMode(int mode)
	{
		record("SwitchPanoramaMode", mode);
		this.mode = mode;
	}

	public int GetMode() { return mode; }

	public void SetVideoSelectIndex(int index)
	{
		record("SetVideoSelectIndex", index);
		videoIndex = index;
	}

	public int getVideoIndex() { return videoIndex; }

	public void SetPageIndex(int page)
	{
		record("SetPageIndex", page);
		this.page = page;
	}

	public int GetPage() { return page; }

	public void SetAllPage(int size)
	{
		record("SetAllPage", size);
		allPage = size;
	}

	public int GetAllPage() { return allPage; }

	public void SetSplit(int mode)
	{
		record("SetSplit", mode);
		splitMode = mode;
	}

	public int GetSplitMode() { return splitMode; }

	public void TransformVertex(int screenMode, float[] coord, boolean texture, int vertexType, int window)
	{
		record("TransformVertex", screenMode, coord.clone(), texture, vertexType, window);
		mRender.position = coord.clone();
	}

	public void StartAnimation(float[] coord, int step, int duration, boolean loop, int type, boolean texture, int index,
		boolean inertia, int endMsg)
	{
		record("StartAnimation", coord.clone(), step, duration, loop, type, texture, index, inertia, endMsg);
	}

	public void ClearAnimation() { record("ClearAnimation"); }
	public void DestroyManager() { record("DestroyManager"); }
	public void ViewRotate(boolean rotate) { record("ViewRotate", rotate); }
	public void AdjustActionExperience(int mode, int actionType, float value) { record("AdjustActionExperience", mode, actionType, value); }
	public void StartMotionTracking(int value) { record("StartMotionTracking", value); }
	public void StopMotionTracking(int value) { record("StopMotionTracking", value); }
	public void LockScreen() { record("LockScreen"); }
	public void UnLockScreen() { record("UnLockScreen"); }
	public void UpdateAspect(int width, int height) { record("UpdateAspect", width, height); }
	public void SetBorderColor(int color) { record("SetBorderColor", color); }
	public void SetViewAngle(int value) { record("SetViewAngle", value); }

	/** No motion sensor is part of this stand-in. */
	public boolean isSupportVR() { return false; }
}
