/* Stand-in for the Baidu map SDK (not served): the coordinate system maps are shown in. */
package com.baidu.mapapi;

public enum CoordType { BD09LL, GCJ02 }
