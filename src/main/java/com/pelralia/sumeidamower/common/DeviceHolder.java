/*
 * Process-wide cache of the current user's devices, backed by DeviceDao. getList reloads the whole
 * list from the DAO, while lookups such as getDevice and getAllDeviceSN read only what is cached.
 * Add and delete change the stored row first and touch the cache only when the DAO reports
 * success. The three update methods write through the DAO, then reload everything, so the cache
 * reflects what was stored.
 */
package com.pelralia.sumeidamower.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelralia.sumeidamower.db.DeviceDao;
import com.pelralia.sumeidamower.domain.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceHolder {
		
	private List<Device> list;
	public static DeviceHolder sInstance = null;
	
	private DeviceHolder(){
		
	}
	
	public static DeviceHolder getInstance() {
		if(sInstance == null) {
			synchronized (DeviceHolder.class) {
				if(sInstance == null) {
					sInstance = new DeviceHolder();
				}
			}
		}

		return sInstance;
	}

	/**
	 * Every call replaces the cached list with a fresh DAO read, so callers always get stored
	 * state.
	 */
	public List<Device> getList(Context context) {
		loadDeviceList(context);
		return list;
	}

	public void setList(List<Device> list){
		this.list=list;
	}

	public void loadDeviceList(Context context){
		list = new DeviceDao(context).getAllDevicesByUser();
	}
	
	/**
	 * Reads only the cache, with no reload, and gives null rather than an empty list when nothing
	 * is cached.
	 */
	public List<String> getAllDeviceSN(){
		if(list==null || list.size()==0){
			return null;
		}else{
			List<String> listSN = new ArrayList<>();
			for(Device d:list){
				listSN.add(d.deviceSN);
			}
			return listSN;
		}
	}
	
	public Device getDevice(String deviceSN){
		synchronized (this) {
			if(TextUtils.isEmpty(deviceSN)){
				return null;
			}
			if(list==null || list.size()==0){
				return null;
			}
			for(Device d : list){
				// Matching ignores case, so "ab12" finds a device stored as "AB12".
				if(deviceSN.equalsIgnoreCase(d.deviceSN)){
					return d;
				}
			}
		}

		return null;
	}
	
    public Device getDevicePhone(@NonNull String countryCodePhone) {
		synchronized (this) {
			if(list==null || list.size()==0){
				return null;
			}
			for(Device d : list){
				// The key is country code followed by phone with no separator, so "44" and "7000"
				// match "447000".
				if(countryCodePhone.equalsIgnoreCase(d.countryCode.concat(d.phone))){
					return d;
				}
			}

		}

		return null;
    }
	
	public synchronized boolean addNewDevice(Context context, Device device) {
		DeviceDao dao = new DeviceDao(context);
		if(dao.add(device)){
			// The cache grows only after the DAO accepts the row.
			list.add(device);
			return true;
		}else{
			return false;
		}
	}
	
	public synchronized boolean deleteDevice(Context context, Device device) {
		if(list==null || list.size()==0){
			return false;
		}
		DeviceDao dao = new DeviceDao(context);
		if(dao.delete(device)){
			// Removal relies on Device equality, since the instance passed in may differ from the
			// cached one.
			list.remove(device);
			return true;
		}else{
			return false;
		}
	}
	
	public boolean updateDevice(Context context, Device device) {
		synchronized (this) {
			if(list==null || list.size()==0){
				return false;
			}
			for(Device d : list){
				if(d.deviceSN.equalsIgnoreCase(device.deviceSN)){
					if(new DeviceDao(context).update(device)) {
						// getList has already reassigned list from the DAO, so the cache now
						// mirrors stored rows and the loop is left at once.
						list = getList(context);
						return true;
					}
				}
			}

		}
		return false;
	}

	public boolean updateDeviceOnLine(Context context, Device device) {
		synchronized (this) {
			if(list==null || list.size()==0){
				return false;
			}
			for(Device d : list){
				if(d.deviceSN.equalsIgnoreCase(device.deviceSN)){
					if(new DeviceDao(context).updateOnline(device)) {
						list = getList(context);
						return true;
					}
				}
			}

		}
		return false;
	}

	public boolean updateDeviceReplyInfo(Context context, Device device) {
		synchronized (this) {
			if(list==null || list.size()==0){
				return false;
			}
			for(Device d : list){
				if(d.deviceSN.equalsIgnoreCase(device.deviceSN)){
					if(new DeviceDao(context).updateReplyInfo(device)) {
						list = getList(context);
						return true;
					}

				}
			}

		}
		return false;
	}

	/**
	 * Changes only the cached objects, and nothing is written through the DAO.
	 */
	public void markAllOffline(){
		for(Device device : list){
			device.setOnline(0);
		}
	}
}
