/*
 * Hosts an OpenGL radar view in a Titanium view proxy. handleCreationDict reads speed, background
 * RGB and two image paths from the creation dictionary, and decodes the images into bitmaps.
 * RadarView's constructor copies all of these into a new MyGLSurfaceView and makes it the native
 * view, so the options must be handled before createView runs. start and stop then toggle the same
 * surface view through SetStop.
 */
package com.dalvafen.EseeRadar;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.annotations.Kroll;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.io.TiBaseFile;
import org.appcelerator.titanium.io.TiFileFactory;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiUIHelper;
import org.appcelerator.titanium.view.TiUIView;

@Kroll.proxy(creatableInModule = EseeRadarModule.class)
public class RadarProxy extends TiViewProxy {
	private static final String LCAT = "RadarProxy";
	private static final boolean DBG = TiConfig.LOGD;
	private Bitmap backImage = null;
	private Bitmap animationImage = null;
	/**
	 * Defaults are speed 1 and a white (255,255,255) background, used when the creation dictionary
	 * omits a key.
	 */
	private int mSpeed = 1; 
	private int rColor =255,gColor =255,bColor =255;
	/**
	 * Assigned only in RadarView's constructor, so start and stop work only after createView has
	 * run.
	 */
	private MyGLSurfaceView surfaceView;
	/**
	 * The returned path becomes the single path element passed to TiFileFactory when an image is
	 * loaded.
	 */
	private String getPathToApplicationAsset(String assetPath)
	{
		return resolveUrl(null, assetPath);
	}
    @Override
    public TiUIView createView(Activity activity)
    {
        // this method is called when an instance of your module is constructed
        // and a new view is needed
    	TiUIView view = new RadarView(this);
    	// Autofill in both directions lets the GL surface take the parent's full size when no
    	// width or height is given.
    	view.getLayoutParams().autoFillsHeight = true;
        view.getLayoutParams().autoFillsWidth = true;
        return view;
    }
    @Override
    public void handleCreationDict(KrollDict options) {
        super.handleCreationDict(options);
    	Log.d("ExampleModule", "...............................handleCreationDict.........");
    	// Each key is optional and an absent one keeps the field default; colour values are passed
    	// on unchecked, so numbers outside 0 to 255 reach SetBackgroundColor as given.
    	if(options.containsKey("speed")){
    		mSpeed = options.getInt("speed");
    	}
    	if(options.containsKey("rColor")){
    		rColor = options.getInt("rColor");
    	}
    	if(options.containsKey("gColor")){
    		gColor = options.getInt("gColor");
    	}
    	if(options.containsKey("bColor")){
    		bColor = options.getInt("bColor");
    	}
    	// A failed read only logs and leaves backImage null; the surface view then receives a null
    	// image.
    	if(options.containsKey("backimg")){
    		Log.d("ExampleModule", "...............................handleCreationDict........."+options.get("backimg")+"..."+options.get("animationimg"));
    		String materialPath = getPathToApplicationAsset(options.get("backimg").toString());
        	TiBaseFile materialFile = null;
			try {
				materialFile = TiFileFactory.createTitaniumFile(new String[] { materialPath }, false);
			
				InputStream inputStream = materialFile.getInputStream();		       
	        	backImage = TiUIHelper.createBitmap(inputStream);
	        	inputStream.close();
       
			} catch (IOException e) {
                Log.e(LCAT," EXCEPTION - IO");
			}
    	}
    	// Same loading as backimg, but into animationImage; a missing key also leaves it null.
    	if(options.containsKey("animationimg")){
    		String materialPath = getPathToApplicationAsset(options.get("animationimg").toString());
        	TiBaseFile materialFile = null;
			try {
				materialFile = TiFileFactory.createTitaniumFile(new String[] { materialPath }, false);
			
				InputStream inputStream = materialFile.getInputStream();
		        
				animationImage = TiUIHelper.createBitmap(inputStream);
				inputStream.close();
	        	        	
			} catch (IOException e) {
                Log.e(LCAT," EXCEPTION - IO");
			}
    	}
    	
    }

    private class RadarView extends TiUIView {
    	 
        public RadarView(TiViewProxy proxy) {
            super(proxy);
            // The fields are read once, here at construction, so later changes to them are not
            // pushed to the surface view.
            surfaceView=new MyGLSurfaceView(proxy.getActivity());
            surfaceView.SetImages(backImage,animationImage);
            surfaceView.SetBackgroundColor(rColor,gColor,bColor);
            surfaceView.SetSpeed(mSpeed);
            setNativeView(surfaceView);  
            Log.d("ExampleModule", "...............................Loading View........."+mSpeed);
        }
 
       @Override
       public void processProperties(KrollDict d){
        	super.processProperties(d);
         }
               
    }
    /**
     * start and stop only change SetStop on the existing surface view, false for start and true
     * for stop.
     */
    @Kroll.method
    public void start()
    {
    	surfaceView.SetStop(false);
    }
    @Kroll.method
    public void stop()
    {
    	surfaceView.SetStop(true);
    }
    @Kroll.method
    public void printMessage(String message)
	{
		Log.d(LCAT, "printing message: " + message);
	}

	/**
	 * A fixed string exposed as the message property; setMessage only logs and stores nothing, so
	 * reads never change.
	 */
	@Kroll.getProperty @Kroll.method
	public String getMessage()
	{
		return "Hello World from my module";
	}

	@Kroll.setProperty @Kroll.method
	public void setMessage(String message)
	{
		Log.d(LCAT, "Tried setting module message to: " + message);
	}

   
}
