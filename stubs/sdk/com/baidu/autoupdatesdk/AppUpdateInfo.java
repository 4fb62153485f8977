/*
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk), which no registry serves:
 * the description of an available update. The stand-in never finds one, so none is built.
 */
package com.baidu.autoupdatesdk;

/** An available update (never produced by the stand-in). */
public class AppUpdateInfo {
}
