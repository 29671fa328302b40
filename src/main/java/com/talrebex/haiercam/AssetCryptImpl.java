package com.talrebex.haiercam;

import org.appcelerator.kroll.util.KrollAssetHelper;

/**
 * Reads the app's hidden script assets. This build ships no hidden assets, so every path gives null
 * and the runtime falls back to the plain assets.
 */
public final class AssetCryptImpl implements KrollAssetHelper.AssetCrypt
{
  public String readAsset(String path)
  {
    // The path is ignored, so every asset is read as plain.
    return null;
  }
}
