// Stand-in for the camera library's DownloadUtil: only the type that OnDownloadListListener names.
package com.dalvafen.util;

public class DownloadUtil
{
}
