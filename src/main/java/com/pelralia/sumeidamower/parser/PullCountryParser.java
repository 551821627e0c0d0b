/*
 * Builds a list of Country objects from an XML stream with Android's pull parser. Each Country
 * element starts a new object, and each of its known child elements sets one name or the dialing
 * code. The object is added to the list when its closing tag is reached. Child tags seen outside a
 * Country element, and unknown tags, are ignored.
 */
package com.pelralia.sumeidamower.parser;

import android.util.Xml;

import com.pelralia.sumeidamower.domain.Country;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * pull解析Xml文件
 * 
 */
public class PullCountryParser implements CountryParser {

	@Override
	public List<Country> parser(InputStream is) throws Exception {
		List<Country> countries = new ArrayList<Country>();
		// 获取一个Pull解析器对象
		XmlPullParser parser = Xml.newPullParser();
		// 设置参数
		parser.setInput(is, "UTF-8");

		Country country = null;
		// 获取解析事件
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			// 文档开始
			case XmlPullParser.START_DOCUMENT:
				// The list is created again at the start of the document; any Country element adds
				// to this list.
				countries = new ArrayList<Country>();
				break;
			// 开始标签
			case XmlPullParser.START_TAG:
				if ("Country".equals(parser.getName())) {
					// 开始解析Country结点
					country = new Country();
				}
				// A known child tag is read only while a Country is open, that is, between its
				// start tag and its end tag.
				if (null != country) {
					// nextText consumes the child's text and its end tag, so only the Country end
					// tag reaches the END_TAG case.
					if ("Country_name".equals(parser.getName())) {
						// 国家名称
						country.setCountryName(parser.nextText());
					} else if ("Country_name_CN".equals(parser.getName())) {
						// 国家名称（中文）
						country.setCountryCnName(parser.nextText());
					} else if ("Country_name_DE".equals(parser.getName())) {
						// 国家名称（德文）
						country.setmCountryDeName(parser.nextText());
					} else if ("Country_name_FR".equals(parser.getName())) {
						// 国家名称（法文）
						country.setmCountryFrName(parser.nextText());
					} else if ("Country_name_SE".equals(parser.getName())) {
						// 国家名称（瑞典文）
						country.setmCountrySeName(parser.nextText());
					} else if ("Country_name_ES".equals(parser.getName())) {
						// 国家名称（西班牙文）
						country.setmCountryEsName(parser.nextText());
					} else if ("Country_name_IT".equals(parser.getName())) {
						// 国家名称（意大利文）
						country.setmCountryItName(parser.nextText());
					} else if ("Country_name_NL".equals(parser.getName())) {
						// 国家名称（荷兰文）
						country.setmCountryNlName(parser.nextText());
					} else if ("Country_name_PT".equals(parser.getName())) {
						// 国家名称（葡萄牙文）
						country.setmCountryPtName(parser.nextText());
					} else if ("Country_name_DA".equals(parser.getName())) {
						// 国家名称（丹麦文）
						country.setmCountryDaName(parser.nextText());
					} else if ("Country_name_CS".equals(parser.getName())) {
						// 国家名称（捷克文）
						country.setmCountryCzName(parser.nextText());
					} else if ("DialingCode".equals(parser.getName())) {
						// 国家区号代码
						country.setDialingCode(parser.nextText());
					}
				}
				break;
			// 结束标签
			case XmlPullParser.END_TAG:
				// Adding the object and then clearing it closes this Country, so the child tags
				// that follow are ignored until the next Country start tag.
				if ("Country".equals(parser.getName()) && country != null) {
					countries.add(country);
					country = null;
				}
			}
			// The loop ends at END_DOCUMENT; malformed XML makes next throw, and the exception
			// leaves the method through its throws clause.
			eventType = parser.next();
		}

		return countries;
	}
}
