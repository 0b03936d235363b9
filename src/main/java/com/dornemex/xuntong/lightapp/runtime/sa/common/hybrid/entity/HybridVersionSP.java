/*
 * Plain holder for one public String-to-Integer map; it carries no logic.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity;

import com.galvonex.request.IProguardKeeper;

import java.util.Map;

public class HybridVersionSP implements IProguardKeeper {
    public  Map<String,Integer> mAppVersionMap;
}
