package com.pelralia.sumeidamower.parser;

import com.pelralia.sumeidamower.domain.Country;

import java.io.InputStream;
import java.util.List;

/**
 * 解析接口
 * 
 */
public interface CountryParser {

	// 解析inputstream
	List<Country> parser(InputStream is) throws Exception;

}
