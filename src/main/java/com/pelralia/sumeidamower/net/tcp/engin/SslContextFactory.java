/*
 * Collects the names used for a TLS client setup (protocol, X509 trust and key manager types, BKS
 * keystore types) beside SSLContext and SSLSocket fields that start as null.
 */
package com.pelralia.sumeidamower.net.tcp.engin;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class SslContextFactory {
	private SSLSocket clientSslSocket;

	// 协议
	private static final String CLIENT_AGREEMENT = "TLS";
	// 信任管理器
	private static final String CLIENT_TRUST_MANAGER = "X509";
	// 密匙管理器
	private static final String CLIENT_KEY_MANAGER = "X509";
	// 信任库
	private static final String CLIENT_TRUST_KEYSTORE = "BKS";
	// 信任库密码
	private static final String CLIENT_TRUST_PASSWORD = "changeit";
	// 密匙库
	private static final String CLIENT_KEY_KEYSTORE = "BKS";
	SSLContext sslContext = null;

}
