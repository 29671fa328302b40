/*
 * Draws the radar on a GLES 2 surface. The setters run on the caller's thread and only store
 * volatile fields, and the inner renderer reads those fields on the GL thread on each frame. A
 * bitmap is uploaded into one of two textures when its field holds a different object from the one
 * last uploaded. Both are drawn as a full-viewport quad, the turning one rotated by the angle that
 * nextAngle advances.
 */
package com.dalvafen.EseeRadar;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 雷达动画: clears to the background colour, draws the back image and, over it, the turning image,
 * rotated a little more each frame according to the speed.
 */
public class MyGLSurfaceView extends GLSurfaceView {
	private final RadarRenderer renderer = new RadarRenderer();
	volatile Bitmap backImage;
	volatile Bitmap turningImage;
	volatile float red = 1, green = 1, blue = 1;
	volatile int speed = 1;
	private volatile boolean stop = false;
	/** The turning image's angle in degrees. */
	private float angle = 0;

	public MyGLSurfaceView(Context context) {
		super(context);
		// Has to come before setRenderer, which starts the GL thread; the GLES20 shaders need an
		// ES 2 context.
		setEGLContextClientVersion(2);
		setRenderer(renderer);
	}

	public void SetImages(Bitmap back, Bitmap turning) {
		backImage = back;
		turningImage = turning;
	}

	/** Each channel from 0 to 255. */
	public void SetBackgroundColor(int r, int g, int b) {
		red = r / 255f;
		green = g / 255f;
		blue = b / 255f;
	}

	/** Degrees the turning image goes on each frame. */
	public void SetSpeed(int speed) {
		this.speed = speed;
	}

	/** true holds the turning image still, false lets it turn again. */
	public void SetStop(boolean stop) {
		this.stop = stop;
	}

	/** Moves the angle on by one frame, unless stopped, and returns it. */
	float nextAngle() {
		if (!stop) {
			// Wraps at a full turn: at 359 with speed 2 the angle becomes 361 % 360 = 1. A
			// negative speed turns the other way, and the angle stays above -360.
			angle = (angle + speed) % 360;
		}
		return angle;
	}

	private class RadarRenderer implements GLSurfaceView.Renderer {
		/**
		 * Rotates the quad by a radians about the centre and maps p from -1..1 to texture
		 * coordinates 0..1 with y flipped, so p = (-1, 1) samples the bitmap's top-left.
		 */
		private static final String VERTEX = "uniform float a; attribute vec2 p; varying vec2 t;"
				+ "void main(){ t = vec2(p.x + 1.0, 1.0 - p.y) / 2.0;"
				+ " gl_Position = vec4(p.x * cos(a) - p.y * sin(a), p.x * sin(a) + p.y * cos(a), 0.0, 1.0); }";
		private static final String FRAGMENT = "precision mediump float; uniform sampler2D s; varying vec2 t;"
				+ "void main(){ gl_FragColor = texture2D(s, t); }";
		private final FloatBuffer square = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer().put(new float[] { -1, -1, 1, -1, -1, 1, 1, 1 });
		private int program;
		private final int[] textures = new int[2];
		private Bitmap loadedBack, loadedTurning;

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			program = GLES20.glCreateProgram();
			GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER, VERTEX));
			GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT));
			GLES20.glLinkProgram(program);
			GLES20.glGenTextures(2, textures, 0);
			GLES20.glEnable(GLES20.GL_BLEND);
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			// A new surface comes with a new GL context whose textures are empty, so clearing
			// these makes the next frame upload both bitmaps again.
			loadedBack = loadedTurning = null;
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLES20.glViewport(0, 0, width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GLES20.glClearColor(red, green, blue, 1);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GLES20.glUseProgram(program);
			// Compared by reference, so setting the same Bitmap object again uploads nothing; a
			// null bitmap keeps load and draw from touching the texture.
			if (loadedBack != backImage) {
				loadedBack = load(textures[0], backImage);
			}
			if (loadedTurning != turningImage) {
				loadedTurning = load(textures[1], turningImage);
			}
			// The back image is drawn first at angle 0, so the turning image is alpha-blended over
			// it.
			draw(textures[0], loadedBack, 0);
			draw(textures[1], loadedTurning, (float) Math.toRadians(nextAngle()));
		}

		private Bitmap load(int texture, Bitmap bitmap) {
			if (bitmap != null) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
				// Without these, the default mipmap minification filter leaves a texture that has
				// no mipmaps incomplete, and it would not sample.
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
				GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
				GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			}
			return bitmap;
		}

		private void draw(int texture, Bitmap bitmap, float radians) {
			if (bitmap == null) {
				return;
			}
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
			GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "a"), radians);
			int position = GLES20.glGetAttribLocation(program, "p");
			// The put in the field initialiser left the position at 8, and GL reads from the
			// buffer's current position.
			square.position(0);
			GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, square);
			GLES20.glEnableVertexAttribArray(position);
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		private int shader(int type, String source) {
			int shader = GLES20.glCreateShader(type);
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			return shader;
		}
	}
}
