package com.pelralia.sumeidamower.net.tcp.common;

/**
 * Process-wide holder of work-server address and connection state, filled in at run time.
 */
public class Mobile {

	private static Mobile instance;
	
	public String workServerIp;	 	
	public int workServerPort;	 		
	public int interval;		
	public boolean connected;		
	public boolean online;		
	
	/**
	 * Lazy creation under the class lock, so calls from two threads at once share one instance.
	 */
	public static synchronized Mobile getInstance(){
		if(instance == null){
			instance = new Mobile();
		}
		return instance;
	}
	
	private Mobile(){}
}
