/*
 * Stand-in for the location service's fix (location is a device service, not to be had here): a
 * plain holder; nothing in the app asks for a fix.
 */
package com.baidu.location;

public class BDLocation {
}
