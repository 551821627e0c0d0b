/*
 * Turns JSON text returned by the HTTPS API into typed response objects, with one static method
 * per response type. Every method builds a JSONObject from the whole string and copies the shared
 * success, errorCode and errorMsg fields. It then fills in the fields or list that belong to that
 * response type. All reads use the org.json opt accessors, so a missing key yields a default value
 * (false, 0, empty string or null object) instead of an exception. Only text that is not a JSON
 * object makes the constructor throw JSONException. The methods share no state and can be called
 * in any order.
 */
package com.pelralia.sumeidamower.net.https.toolbox;

import com.pelralia.sumeidamower.domain.Device;
import com.pelralia.sumeidamower.domain.Order;
import com.pelralia.sumeidamower.domain.Product;
import com.pelralia.sumeidamower.domain.User;
import com.pelralia.sumeidamower.net.https.response.BatteryEntity;
import com.pelralia.sumeidamower.net.https.response.CheckAddEntity;
import com.pelralia.sumeidamower.net.https.response.DeviceInfoEntity;
import com.pelralia.sumeidamower.net.https.response.DeviceListEntity;
import com.pelralia.sumeidamower.net.https.response.Entity;
import com.pelralia.sumeidamower.net.https.response.LoginEntity;
import com.pelralia.sumeidamower.net.https.response.MessageListEntity;
import com.pelralia.sumeidamower.net.https.response.OrderListEntity;
import com.pelralia.sumeidamower.net.https.response.ProductEntity;
import com.pelralia.sumeidamower.net.https.response.SimEntity;
import com.pelralia.sumeidamower.net.https.response.UserInfoEntity;
import com.pelralia.sumeidamower.ui.message.Message;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtils {
	/**
	 * Entity类解析方法
	 */
	public static Entity parseEntity(String result) throws JSONException {
		// The JSONObject constructor throws JSONException when result is not JSON object text, for
		// example an HTML error page, so the caller gets the exception and never a partly filled
		// Entity.
		final JSONObject root = new JSONObject(result);
		final Entity entity = new Entity();
		// A missing success reads as false, a missing errorCode as 0 and a missing errorMsg as an
		// empty string, so a body without these keys looks like a failed call with code 0.
		entity.setSuccess(root.optBoolean("success"));
		entity.setErrorCode(root.optInt("errorCode"));
		entity.setErrorMsg(root.optString("errorMsg"));
		return entity;
	}
	
	/**
	 * LoginEntity类解析方法
	 */
	public static LoginEntity parseLoginEntity(String result)
			throws JSONException {
		final JSONObject root = new JSONObject(result);
		final LoginEntity response = new LoginEntity();
		response.setSuccess(root.optBoolean("success"));
		response.setErrorCode(root.optInt("errorCode"));
		response.setErrorMsg(root.optString("errorMsg"));
		// setUser is called only when userInformation is present as a JSON object; otherwise the
		// response carries no User from this method.
		JSONObject info = root.optJSONObject("userInformation");
		if(info != null) {
			final User user = new User();
			user.setUserName(info.optString("userName"));
			user.setRealName(info.optString("realName"));
			user.setNickName(info.optString("nickName"));
			user.setImageName(info.optString("imageName"));
			user.setSex(info.optString("sex"));
			user.setOccupation(info.optString("occupation"));
			user.setAddress(info.optString("address"));
			user.setAge(info.optString("age"));
			user.setZipCode(info.optString("zipCode"));
			user.setEmail(info.optString("email"));
			user.setSmsLanguage(info.optString("smsLanguage"));
			user.setCountryCode(info.optString("countryCode"));
			response.setUser(user);
		}
		return response;
	}
	
	/**
	 * UserInfoEntity类解析方法
	 */
	public static UserInfoEntity parseUserInfoEntity(String result) throws JSONException{
		final JSONObject root = new JSONObject(result);
		final UserInfoEntity entity = new UserInfoEntity();
	    entity.setSuccess(root.optBoolean("success"));
	    entity.setErrorCode(root.optInt("errorCode"));
	    entity.setErrorMsg(root.optString("errorMsg"));
	    // Unlike the login response, the user fields are read from the top level next to success,
	    // and the User is always attached, even on a failed call, with empty strings for missing
	    // keys; userName and smsLanguage are not read here.
	    final User user = new User();
	    user.setRealName(root.optString("realName"));
	    user.setNickName(root.optString("nickName"));
	    user.setImageName(root.optString("imageName"));
	    user.setSex(root.optString("sex"));
	    user.setOccupation(root.optString("occupation"));
	    user.setAddress(root.optString("address"));
	    String age = root.optString("age");
	    // An age of "0" is turned into an empty string, so a reported 0 and a missing age both end
	    // up blank, while "35" passes through unchanged.
	    user.setAge("0".equals(age)?"":age);
	    user.setZipCode(root.optString("zipCode"));
	    user.setEmail(root.optString("email"));
	    user.setCountryCode(root.optString("countryCode"));
	    entity.setUser(user);
	    return entity;
	}
	
	/**
	 * CheckAddEntity类解析方法
	 */
	public static CheckAddEntity parseCheckAddEntity(String result)
			throws JSONException {
		final JSONObject root = new JSONObject(result);
		final CheckAddEntity response = new CheckAddEntity();
		response.setSuccess(root.optBoolean("success"));
		response.setErrorCode(root.optInt("errorCode"));
		response.setErrorMsg(root.optString("errorMsg"));
		// A missing isNew reads as false.
		response.setIsNew(root.optBoolean("isNew"));
		return response;
	}
	
	/**
	 * MessageListEntity类解析方法
	 */
	public static MessageListEntity parseMessageListEntity(String result) throws JSONException {
		final JSONObject root = new JSONObject(result);
		final MessageListEntity entity = new MessageListEntity();
		entity.setSuccess(root.optBoolean("success"));
		entity.setErrorCode(root.optInt("errorCode"));
		entity.setErrorMsg(root.optString("errorMsg"));
		List<Message> messages = new ArrayList<Message>();
		JSONArray array = root.optJSONArray("list");
		// The null check in the loop condition makes a missing or non-array list give an empty
		// message list instead of a NullPointerException.
		for(int i=0; array != null && i<array.length(); i++){
			JSONObject obj = array.optJSONObject(i);
			Message message = new Message();
			message.title = obj.optString("title");
			message.content = obj.optString("content");
			message.brand = obj.optString("brand");
			// time is read as epoch milliseconds and formatted in the default time zone of the
			// running JVM; a missing time reads as 0, so it formats as the epoch start, and
			// Locale.CHINA has no visible effect on this all-numeric pattern.
			message.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(obj.optLong("time")));
			messages.add(message);
		}
		entity.setMessageList(messages);
		return entity;
	}
	
	/**
	 * DeviceListEntity类解析方法
	 */
	public static DeviceListEntity parseDeviceListEntity(String result) throws JSONException {
		final JSONObject root = new JSONObject(result);
		final DeviceListEntity entity = new DeviceListEntity();
	    entity.setSuccess(root.optBoolean("success"));
	    entity.setErrorCode(root.optInt("errorCode"));
	    entity.setErrorMsg(root.optString("errorMsg"));
	    List<Device> devices = new ArrayList<Device>();
	    JSONArray array = root.optJSONArray("list");
	    // As in the message list, a missing list yields an empty device list; list items carry
	    // only the name, serial, phone and country code, and the full record comes from
	    // parseDeviceInfoEntity.
	    for(int i=0; array != null && i<array.length(); i++){
	    	Device device = new Device();
	    	JSONObject obj = array.optJSONObject(i);
	    	device.deviceName = obj.optString("deviceName");
	    	device.deviceSN = obj.optString("deviceSN");
	    	device.phone = obj.optString("phone");
	    	device.countryCode = obj.optString("countryCode");
	    	devices.add(device);
	    }
	    entity.setDeviceList(devices);
		return entity;
	}
	
	/**
	 * DeviceInfoEntity类解析方法
	 */
	public static DeviceInfoEntity parseDeviceInfoEntity(String result) throws JSONException{
		final JSONObject root = new JSONObject(result);
		final DeviceInfoEntity entity = new DeviceInfoEntity();
	    entity.setSuccess(root.optBoolean("success"));
	    entity.setErrorCode(root.optInt("errorCode"));
	    entity.setErrorMsg(root.optString("errorMsg"));
	    final Device device = new Device();
	    // userList is taken from the top level as raw text, not from the device object, and is
	    // stored without further parsing.
	    device.userList = root.optString("userList");
	    JSONObject obj = root.optJSONObject("device");
	    // The Device is set on the entity even when the device object is absent, and in that case
	    // only userList is filled.
	    if(obj != null) {
	    	device.id = obj.optString("id");
	    	device.deviceName = obj.optString("deviceName");
	    	device.deviceSN = obj.optString("deviceSN");
	    	device.deviceType = obj.optString("deviceType");
	    	device.city = obj.optString("city");
	    	device.phone = obj.optString("phone");
	    	device.countryCode = obj.optString("countryCode");
	    	device.workingTime = obj.optString("workingTime");
	    	device.dayOfWeek = obj.optString("dayOfWeek");
	    	device.range = obj.optString("range");
	    	device.smsLanguage = obj.optString("smsLanguage");
	    }
	    entity.setDevice(device);
	    return entity;
	}
	
	/**
	 * BatteryEntity类解析方法
	 */
	public static BatteryEntity parseBatteryEntity(String result)
			throws JSONException {
		final JSONObject root = new JSONObject(result);
		final BatteryEntity response = new BatteryEntity();
		response.setSuccess(root.optBoolean("success"));
		response.setErrorCode(root.optInt("errorCode"));
		response.setErrorMsg(root.optString("errorMsg"));
		// A missing battery reads as 0, which cannot be told apart from a reported level of 0.
		response.setBattery(root.optInt("battery"));
		return response;
	}
	
	/**
	 * OrderListEntity类解析方法
	 */
	public static OrderListEntity parseOrderEntity(String result)
			throws JSONException {
		final JSONObject root = new JSONObject(result);
		final OrderListEntity response = new OrderListEntity();
		response.setSuccess(root.optBoolean("success"));
		response.setErrorCode(root.optInt("errorCode"));
		response.setErrorMsg(root.optString("errorMsg"));
	    List<Order> orders = new ArrayList<Order>();
	    JSONArray array = root.optJSONArray("list");
	    // Each list item becomes one Order with only id, number and createTime, all kept as
	    // strings, so createTime is not parsed as a date here.
	    for(int i=0; array != null && i<array.length(); i++){
	    	Order order = new Order();
	    	JSONObject obj = array.optJSONObject(i);
	    	order.id = obj.optString("id");
	    	order.number = obj.optString("number");
	    	order.createTime = obj.optString("createTime");
	    	orders.add(order);
	    }
	    response.setList(orders);
		return response;
	}
	
	/**
	 * ProductEntity类解析方法
	 */
	public static ProductEntity parseProductEntity(String result) throws JSONException {
		final JSONObject root = new JSONObject(result);
		final ProductEntity entity = new ProductEntity();
		entity.setSuccess(root.optBoolean("success"));
		entity.setErrorCode(root.optInt("errorCode"));
		entity.setErrorMsg(root.optString("errorMsg"));
		List<Product> products = new ArrayList<Product>();
		JSONArray array = root.optJSONArray("list");
		for(int i=0; array != null && i<array.length(); i++){
			Product product = new Product();
			JSONObject obj = array.optJSONObject(i);
			product.id = obj.optString("id");
			product.name = obj.optString("name");
			product.model = obj.optString("model");
			// quantity is the only numeric product field, and a missing or non-numeric value
			// becomes 0 through optInt.
			product.quantity = obj.optInt("quantity");
			product.imageName = obj.optString("imageName");
			product.type = obj.optString("type");
			products.add(product);
		}
		entity.setList(products);
		return entity;
	}
	
	/**
	 * SimEntity解析方法
	 */
	public static SimEntity parseSimEntity(String result) throws JSONException{
		final JSONObject root = new JSONObject(result);
		final SimEntity entity = new SimEntity();
		entity.setSuccess(root.optBoolean("success"));
		entity.setErrorCode(root.optInt("errorCode"));
		entity.setErrorMsg(root.optString("errorMsg"));
		// A missing sim key gives an empty string.
		entity.setSim(root.optString("sim"));
		return entity;
	}

}
