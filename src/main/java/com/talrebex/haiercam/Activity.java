/*
 * Root launch activity; it adds nothing to TiRootActivity.
 */
package com.talrebex.haiercam;

import org.appcelerator.titanium.TiRootActivity;

public final class Activity extends TiRootActivity {
}
